package local.z.androidshared.libs.myhttp

interface MyHttpCallback {
    /** Where an answer came from. */
    enum class DataSource { Internet }

    /**
     * Optional to implement; total may be -1 when the size is unknown.
     */
    fun httpProgress(current: Int, total: Int) {}

    /** netStatus is "OK" or the message to show; called off the main thread. */
    fun httpDone(s: String, netStatus: String, from: DataSource)
}
