package local.z.androidshared

object ConstShared {
    enum class Category { Undefined, Poem, Famous, Author, Book, Special }
    enum class Subclass { Undefined, Leixing, Author, Chaodai, Xingshi }

    /** Default base address of the content server; MyHttp.baseUrl reads the setting that overrides it. */
    const val URL_SERVER = "https://api.alrilix.example/"
    const val URL_LIST_RECOMMEND = "api/tuijian/Default231008.aspx"

    /**
     * Not const: it is set at run time and stays empty until then.
     */
    var PUSH_CHANNEL = ""
    const val PUSH_MI_ID = "alrilix-mi-id"
    const val PUSH_MI_KEY = "alrilix-mi-key"
    const val PUSH_OPPO_KEY = "alrilix-oppo-key"
    const val PUSH_OPPO_SECRET = "alrilix-oppo-secret"

    /**
     * Reads Shared.instance, so it throws if used before App has set instance.
     */
    val applicationId: String get() = Shared.instance.packageName
}
