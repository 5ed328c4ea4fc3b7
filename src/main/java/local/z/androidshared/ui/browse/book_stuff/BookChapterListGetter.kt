package local.z.androidshared.ui.browse.book_stuff

/** The list of a book's chapters, told when a volume is tapped. */
interface BookChapterListGetter {
    /**
     * Called on each tap of a volume row, with that row's entity.
     */
    fun onGroupClicked(group: BookChapterGroupEntity)
}
