package local.z.androidshared.user

import local.z.androidshared.libs.myhttp.MyHttp
import local.z.androidshared.libs.myhttp.MyHttpCallback
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.mylog
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.tools.ThreadTool
import org.json.JSONObject

/**
 * The signed-in user. Sign-in belongs to the larger app and is not part of this build, so the
 * stored uid stays empty: nobody is signed in. The VIP state is asked of the content server.
 */
object User {
    var uid = ""
    var nick = ""

    /** Paid until this second; -1: never paid. */
    var vipTime = -1

    fun load() {
        uid = SharePreferenceTool.getString("uid")
        nick = SharePreferenceTool.getString("nick")
        vipTime = SharePreferenceTool.getInt("viptime", -1)
    }

    fun hasLogin() = uid.isNotEmpty()

    fun isVip() = vipTime > CommonTool.now

    /** Asks the server for the VIP state, then runs done on the main thread. */
    fun pullVip(done: () -> Unit) {
        MyHttp().get("api/user/Vip231008.aspx", MyHttpParams().put("uid", uid), 0, false, null, 0, object : MyHttpCallback {
            override fun httpDone(s: String, netStatus: String, from: MyHttpCallback.DataSource) {
                if (netStatus == "OK") {
                    try {
                        vipTime = JSONObject(s).optInt("viptime", -1)
                        SharePreferenceTool.save("viptime", vipTime)
                    } catch (e: Exception) {
                        mylog(e)
                    }
                }
                ThreadTool.postMain { done() }
            }
        })
    }
}
