package local.z.androidshared.libs.table

/** What a TableManager reports to its page. */
interface TableDelegate {
    /** The list moved up (the finger went down). */
    fun tableUp()
    /**
     * The list moved down (the finger went up).
     */
    fun tableDown()
    /** The end of the list was reached: the next page is wanted. */
    fun tableMore()
    /** Pulled down to refresh. */
    fun tableRefresh()
    /**
     * Receives every scroll step's dy, positive when the list moves up. The default does nothing.
     */
    fun tableScrollChanging(dy: Int) {}
}
