package local.z.androidshared.libs.myhttp

import java.net.URLEncoder

/** The query of a request, in the order the keys were put. */
class MyHttpParams {
    val params = LinkedHashMap<String, Any?>()

    fun put(key: String, value: Any?): MyHttpParams {
        params[key] = value
        return this
    }

    fun toQuery(): String = params.entries.joinToString("&") {
        // A null value sends an empty value, and spaces become "+". For example, a="x y" and
        // b=null give "a=x+y&b=".
        URLEncoder.encode(it.key, "UTF-8") + "=" + URLEncoder.encode(it.value?.toString() ?: "", "UTF-8")
    }
}
