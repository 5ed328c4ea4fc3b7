package listener

import local.z.androidshared.ConstShared

/** What other pages ask of the home page. */
interface HomeListener {
    fun refreshLists()
    fun refreshSkin()
    fun onLoginStateChanged()
    fun showTestMode(str: String)
    /**
     * Category and subclass say what kind of item idStr names.
     */
    fun recordVisit(nameStr: String, category: ConstShared.Category, subclass: ConstShared.Subclass, idStr: String)
}
