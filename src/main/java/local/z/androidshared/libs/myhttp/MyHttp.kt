package local.z.androidshared.libs.myhttp

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import local.z.androidshared.ConstShared
import local.z.androidshared.Shared
import local.z.androidshared.data.entity_db.CacheHttpEntity
import local.z.androidshared.libs.myhttp.MyHttpCallback.DataSource
import local.z.androidshared.mylog
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool

/** GET requests to the content server, with the cachehttp table as their cache. */
class MyHttp {

    /**
     * Asks the server for path with params and answers callback off the main thread.
     * cacheSeconds: a stored answer younger than this is used without asking (0: always ask).
     * cacheWhenFail: when the server can't be reached, answer with the stored copy, however old.
     * validator: an answer it refuses counts as a failure and is not stored.
     * retry: how many more times a failed request is sent.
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
        val url = baseUrl() + path + if (params.params.isEmpty()) "" else "?" + params.toQuery()
        val key64 = Base64.encodeToString((path + "?" + params.toQuery()).toByteArray(), Base64.NO_WRAP)
        executor.execute {
            val cached = if (cacheSeconds > 0 || cacheWhenFail) Shared.db.cacheHttp().get(key64) else null
            if (cached != null && cacheSeconds > 0 && cached.expire > CommonTool.now) {
                callback.httpDone(cached.cont, "OK", DataSource.Cache)
                return@execute
            }
            var status = ""
            var body = ""
            for (attempt in 0..retry.coerceAtLeast(0)) {
                try {
                    body = fetch(url, callback)
                    status = if (validator == null || validator(body)) "OK" else "网络异常，稍候重试"
                } catch (e: HttpError) {
                    status = "服务器异常(${e.code})，稍候重试"
                } catch (e: Exception) {
                    mylog("MyHttp $url: $e")
                    status = "网络连接失败，请检查网络"
                }
                if (status == "OK") break
            }
            if (status == "OK") {
                if (cacheSeconds > 0 || cacheWhenFail) {
                    Shared.db.cacheHttp().insertOrUpdate(CacheHttpEntity().apply {
                        this.key64 = key64
                        cont = body
                        expire = CommonTool.now + cacheSeconds
                        sizeKb = body.toByteArray().size / 1024
                        lastUpdate = CommonTool.now
                    })
                }
                callback.httpDone(body, "OK", DataSource.Internet)
            } else if (cached != null && cacheWhenFail) {
                callback.httpDone(cached.cont, "OK", DataSource.Cache)
            } else {
                callback.httpDone("", status, DataSource.Internet)
            }
        }
    }

    private class HttpError(val code: Int) : Exception("HTTP $code")

    private fun fetch(url: String, callback: MyHttpCallback): String {
        val conn = URL(url).openConnection() as HttpURLConnection
        try {
            conn.connectTimeout = 8000
            conn.readTimeout = 8000
            if (conn.responseCode != 200) throw HttpError(conn.responseCode)
            val total = conn.contentLength
            val out = ByteArrayOutputStream()
            conn.inputStream.use { input ->
                val buf = ByteArray(8192)
                while (true) {
                    val n = input.read(buf)
                    if (n < 0) break
                    out.write(buf, 0, n)
                    callback.httpProgress(out.size(), total)
                }
            }
            return out.toString("UTF-8")
        } finally {
            conn.disconnect()
        }
    }

    companion object {
        val executor: ExecutorService = Executors.newCachedThreadPool { Thread(it, "MyHttp").apply { isDaemon = true } }

        /** The content server: the setting "server" (system property alrilix.server, else the stored preference), else the default. */
        fun baseUrl(): String {
            val url = System.getProperty("alrilix.server").orEmpty().ifEmpty { SharePreferenceTool.getString("server") }
                .ifEmpty { ConstShared.URL_SERVER }
            return if (url.endsWith("/")) url else "$url/"
        }
    }
}
