package local.z.androidshared.ui.browse

import local.z.androidshared.ui.PlainPageActivity

/** The 章节 page of the larger app, opened with its chapter id ("id"). */
class BrowseBookChapterActivity : PlainPageActivity() {
    /**
     * The body lists the extras, such as the chapter's "id".
     */
    override fun pageTitle() = "章节"
}
