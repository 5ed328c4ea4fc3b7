package local.z.androidshared.ui.browse

import local.z.androidshared.ui.PlainPageActivity

/** The 古籍 page of the larger app, opened with its id ("nid"). */
class BrowseBookActivity : PlainPageActivity() {
    /**
     * The body lists the extras, e.g. "nid: 12".
     */
    override fun pageTitle() = "古籍"
}
