package local.z.androidshared.ui

/** The search page of the larger app, opened with the words to search ("searchKey"). */
class SearchActivity : PlainPageActivity() {
    override fun pageTitle() = "搜索"

    /**
     * Without searchKey the body is empty; the extras list is not shown.
     */
    override fun pageText() = intent.getStringExtra("searchKey").orEmpty()
}
