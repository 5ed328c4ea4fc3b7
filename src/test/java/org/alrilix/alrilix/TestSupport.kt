package org.alrilix.alrilix

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.umeng.analytics.MobclickAgent
import core.AppState
import local.z.androidshared.ConstShared
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.libs.myhttp.MyHttp
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.user.User
import org.alrilix.alrilix.ad.ADContext
import org.alrilix.alrilix.list.AuthorListFragment
import org.alrilix.alrilix.list.BookListFragment
import org.alrilix.alrilix.list.FamousListFragment
import org.alrilix.alrilix.list.HomeListFragment
import org.alrilix.alrilix.list.PoemListFragment
import org.android.agoo.VendorRegistry
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stub.server.ContentServer

/** Starts the app as the launcher does, against the stand-in content server, and reads its screens. */
object TestSupport {
    /** One stand-in server for the whole run; the setting "server" points the app at it. */
    val server: ContentServer by lazy {
        // Port 0 takes any free port. The property is set once, the first time the server is used.
        ContentServer.start(0).also { System.setProperty("alrilix.server", it.baseUrl()) }
    }

    /** The state the app keeps in statics is cleared, as a new process would have it. */
    fun reset() {
        server.hits.clear()
        server.lastQuery.clear()
        // Fields that would otherwise carry over from the previous test's launch.
        HomeActivity.instanceRef = null
        HomeActivity.toId = ""
        HomeActivity.toType = -1
        HomeListFragment.instanceRef = null
        PoemListFragment.instanceRef = null
        FamousListFragment.instanceRef = null
        AuthorListFragment.instanceRef = null
        BookListFragment.instanceRef = null
        AppState.activityList.clear()
        listOf(GswParameters.filterPoem, GswParameters.filterFamous).forEach {
            it.nameStr = ""
            it.subclass = ConstShared.Subclass.Undefined
        }
        GswParameters.filterAuthor.nameStr = ""
        GswParameters.filterBook.nameStr = ""
        Shared.isSimpleMode = false
        User.uid = ""
        User.vipTime = -1
        ADContext.instance = null
        // As on a fresh process, the next launch counts as a cold start.
        ADContext.coldStart = true
        // Stub records are cleared, so assertions see only this test's calls.
        MobclickAgent.records.clear()
        VendorRegistry.registered.clear()
    }

    fun launchIntent(uri: String? = null): Intent =
        Intent(RuntimeEnvironment.getApplication(), HomeActivity::class.java).apply {
            if (uri == null) {
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            } else {
                action = Intent.ACTION_VIEW
                data = android.net.Uri.parse(uri)
            }
        }

    fun launch(uri: String? = null): ActivityController<HomeActivity> {
        // Touching server starts it and sets the address before the activity is created, so the
        // app's first request already reaches it.
        server
        val controller = Robolectric.buildActivity(HomeActivity::class.java, launchIntent(uri)).setup()
        settle()
        return controller
    }

    /** Lets the app run: main-looper time goes on while the background work (requests, database) finishes. */
    fun settle(millis: Long = 1500) {
        // Runs in 50 ms rounds: the default 1500 gives 30 rounds. 0 or less gives no rounds, only
        // the final drain and idle.
        var left = millis
        while (left > 0) {
            drainBackground()
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            frame()
            left -= 50
        }
        // Runs what the last round posted.
        drainBackground()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Draws the top page as the screen would, which moves scrolls driven by drawing (ViewPager). */
    private fun frame() {
        val root = local.z.androidshared.tools.AppTool.topActivity?.window?.decorView ?: return
        // Before layout the size is 0, and createBitmap would throw.
        if (root.width <= 0 || root.height <= 0) return
        root.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.width, root.height, android.graphics.Bitmap.Config.ARGB_8888)))
    }

    private fun drainBackground() {
        // Waits for an empty task queued behind earlier work; a wait over 30 s throws and fails
        // the test.
        ThreadTool.executor.submit {}.get(30, java.util.concurrent.TimeUnit.SECONDS)
        val deadline = System.currentTimeMillis() + 3000
        // Polls for at most 3 s, and only when the executor is a ThreadPoolExecutor; otherwise
        // requests are not waited for.
        while (MyHttp.executor.let { it is java.util.concurrent.ThreadPoolExecutor && it.activeCount > 0 } &&
            System.currentTimeMillis() < deadline
        ) Thread.sleep(5)
        // Catches work queued while the requests ran.
        ThreadTool.executor.submit {}.get(30, java.util.concurrent.TimeUnit.SECONDS)
    }

    /** Consent on the first start: taps 同意. */
    fun agree(home: HomeActivity) {
        // click's result is ignored, so nothing is tapped when 同意 is not shown; the settle still
        // runs.
        click(home, "同意")
        settle()
    }

    /** The texts a person sees in view: shown, non-empty and (onScreen) within the screen. */
    fun texts(root: View, onScreen: Boolean = true, skip: View? = null): List<String> {
        val out = mutableListOf<String>()
        val screen = Rect()
        fun walk(v: View) {
            // A view that is skipped, hidden or out of view drops its whole subtree.
            if (v === skip || !v.isShown || (onScreen && !v.getGlobalVisibleRect(screen))) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun screenTexts(activity: Activity): List<String> {
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        // Only the latest dialog, and only while it shows; its texts come after the page's.
        val dialogTexts = if (dialog?.isShowing == true) texts(dialog.window!!.decorView) else emptyList()
        return texts(activity.window.decorView) + dialogTexts
    }

    /** Taps the shown view with this text or description (a dialog's first); false when there is none. */
    fun click(activity: Activity, text: String): Boolean {
        // The dialog is searched first, so its match wins over one on the page behind it.
        val roots = listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)
        for (root in roots) {
            val v = find(root) {
                it.isShown && it.getGlobalVisibleRect(Rect()) && ((it is TextView && it.text.toString() == text) || it.contentDescription == text)
            } ?: continue
            var target: View? = v
            // The tap goes to the nearest ancestor with a click listener, or to the view itself
            // when there is none.
            while (target != null && !target.hasOnClickListeners()) target = target.parent as? View
            (target ?: v).performClick()
            settle(300)
            return true
        }
        return false
    }

    fun find(v: View, match: (View) -> Boolean): View? {
        if (match(v)) return v
        // Depth first: the first match in child order wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), match)?.let { return it }
        return null
    }

    /** The next activity the app asked to start, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** The decoded value of key in the last query that reached path. */
    fun query(path: String, key: String): String? = server.lastQuery[path].orEmpty().split("&")
        .map { it.split("=", limit = 2) }.firstOrNull { it[0] == key }
        ?.let { java.net.URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }

    /** Runs a database call off the main thread, as the app does. */
    fun <T> db(call: () -> T): T = ThreadTool.executor.submit(java.util.concurrent.Callable { call() }).get(30, java.util.concurrent.TimeUnit.SECONDS)
}

/** The rows a list page holds. */
val local.z.androidshared.libs.table.TableManager?.rows get() = this!!.adapter.list.toList()

/** Scrolls a list to its end, as a reader does to get the next page. */
fun local.z.androidshared.libs.table.TableManager?.scrollToEnd() {
    this!!.recyclerView.scrollToPosition(adapter.itemCount - 1)
    TestSupport.settle(600)
}

/** Pulls a list down to refresh it. */
fun local.z.androidshared.libs.table.TableManager?.pull() {
    // The listener is a private field read by reflection; a SwipeRefreshLayout without that field
    // throws here. It is called directly, with no swipe.
    val f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (f.get(this!!.refreshLayout) as androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener).onRefresh()
    TestSupport.settle(600)
}
