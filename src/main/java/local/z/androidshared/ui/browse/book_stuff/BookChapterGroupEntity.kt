package local.z.androidshared.ui.browse.book_stuff

import local.z.androidshared.data.entity.ListEntity

/** A volume of a book with its chapters. */
class BookChapterGroupEntity : ListEntity() {
    var nameStr = ""
    var children = listOf<BookChapterChildEntity>()

    init {
        cellType = 19
    }
}
