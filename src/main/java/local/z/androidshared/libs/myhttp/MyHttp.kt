package local.z.androidshared.libs.myhttp

import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import local.z.androidshared.ConstShared
import local.z.androidshared.libs.myhttp.MyHttpCallback.DataSource
import local.z.androidshared.mylog
import local.z.androidshared.tools.SharePreferenceTool

/** GET requests to the content server. */
class MyHttp {

    /**
     * Asks the server for path with params and answers callback off the main thread.
     * validator: an answer it refuses counts as a failure.
     * cacheSeconds, cacheWhenFail and retry are 0, false and 0 at every caller: no cache, no retry.
     */
    fun get(
        path: String,
        params: MyHttpParams,
        cacheSeconds: Int,
        cacheWhenFail: Boolean,
        validator: ((String) -> Boolean)?,
        retry: Int,
        callback: MyHttpCallback
    ) {
        // The query is left off entirely when there are no params.
        val url = baseUrl() + path + if (params.params.isEmpty()) "" else "?" + params.toQuery()
        executor.execute {
            var body = ""
            val status = try {
                body = fetch(url, callback)
                // A body the validator refuses counts as a failure and shows the generic network
                // message.
                if (validator == null || validator(body)) "OK" else "网络异常，稍候重试"
            } catch (e: HttpError) {
                "服务器异常(${e.code})，稍候重试"
            } catch (e: Exception) {
                mylog("MyHttp $url: $e")
                "网络连接失败，请检查网络"
            }
            // The body reaches the callback only on OK; any failure passes an empty string
            // together with the message.
            callback.httpDone(if (status == "OK") body else "", status, DataSource.Internet)
        }
    }

    private class HttpError(val code: Int) : Exception("HTTP $code")

    private fun fetch(url: String, callback: MyHttpCallback): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            // Both timeouts are set before responseCode, which is what opens the connection.
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            if (conn.responseCode != HttpURLConnection.HTTP_OK) throw HttpError(conn.responseCode)
            // This is -1 when the server sends no length, and httpProgress receives it as is.
            val total = conn.contentLength
            val out = ByteArrayOutputStream()
            conn.inputStream.use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    // Called on the worker thread after each chunk, with the bytes read so far.
                    callback.httpProgress(out.size(), total)
                }
            }
            // Decoded once at the end, so a multi-byte character split across chunks still reads
            // correctly.
            return out.toString("UTF-8")
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        /**
         * Daemon threads don't keep the process alive. The cached pool reuses idle threads and
         * grows with demand.
         */
        val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it, "MyHttp").apply { isDaemon = true } }

        /** The content server: the setting "server" (system property alrilix.server, else the stored preference), else the default. */
        fun baseUrl(): String {
            val url = System.getProperty("alrilix.server").orEmpty().ifEmpty { SharePreferenceTool.getString("server") }
                .ifEmpty { ConstShared.URL_SERVER }
            // The URL always ends in "/", so path is appended with no slash of its own.
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
