package local.z.androidshared.ui.browse.book_stuff

import local.z.androidshared.data.entity.ListEntity

/** A chapter of a book. */
class BookChapterChildEntity : ListEntity() {
    var id = ""
    var nameStr = ""

    init {
        // AllAdapter uses 20 as this row's view type.
        cellType = 20
    }
}
