package local.z.androidshared.ui.browse

import local.z.androidshared.ui.PlainPageActivity

/** The 作者 page of the larger app, opened with its id ("nid"). */
class BrowseAuthorActivity : PlainPageActivity() {
    /**
     * The body lists the extras, e.g. "nid: 12".
     */
    override fun pageTitle() = "作者"
}
