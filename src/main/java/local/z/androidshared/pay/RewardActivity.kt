package local.z.androidshared.pay

import local.z.androidshared.ui.PlainPageActivity

/** The page of the larger app where a user can support the app and go without ads. */
class RewardActivity : PlainPageActivity() {
    /**
     * Only the title differs. The body lists the extras the page was opened with.
     */
    override fun pageTitle() = "打赏作者，免除广告"
}
