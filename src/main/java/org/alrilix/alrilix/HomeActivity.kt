package org.alrilix.alrilix

import base.BaseActivity
import base.BaseFragment
import base.DialogHelper

import core.AppEnums
import core.AppState
import core.PrivacyView
import core.Tools

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import menu.SelectMenu

import pages.AuthorFragment
import pages.BookFragment
import pages.FamousFragment
import pages.PoemFragment
import pages.RecommendFragment

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.M_2
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.obbevio.mod.Statement
import com.umeng.analytics.MobclickAgent

import router.Router

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import listener.HomeListener
import listener.SafeClickListener

import local.z.androidshared.unit.CenterTab
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout
import local.z.androidshared.user_center.history.HistoryListActivity

import record.RecentItem
import style.BgSpec
import sync.DataSync
import tab.TabItem

import util.ActivityLauncher
import util.ActivityTracker
import util.Clock
import util.Prefs
import util.ScreenInfo
import util.Threads

import viewmodel.HomeViewModel

class HomeActivity : BaseActivity() , HomeListener {
    private val exitTimer = Timer()
    private var exitTask: TimerTask? = null
    private var exitPending = false
    private lateinit var centerTab: CenterTab
    private lateinit var pageAdapter: PageAdapter
    private lateinit var viewPager: ViewPager
    private var currentTab = 0
    private lateinit var debugLabel: TextView
    private lateinit var viewModel: HomeViewModel
    private var allowPrivacyCheck = true
    private var privacyOpen = false
    private lateinit var searchBtnRightTab: ImageView

    private var fromNewIntent = false // 新的 Intent
    private var exitDialog: AlertDialog? = null
    private val tabNames = arrayOf("推荐", "诗文", "名句", "作者", "古籍")
    inner class PageAdapter(fm: FragmentManager?) : M_2(fm!!) {
        override fun getCount(): Int {
            return 5
        }

        // createPage reuses a fragment that instanceRef still holds before building a new one.
        // This keeps one instance per page across adapter rebuilds.
        override fun getItem(i: Int): Fragment {
            return createPage(i)
        }
    }

    fun setCenterTab(r1: CenterTab) {
        centerTab = r1
    }

    fun setCurrentTab(u: Int) {
        currentTab = u
    }

    fun setDebugLabel(w: TextView) {
        debugLabel = w
    }

    fun setViewPager(t: ViewPager) {
        viewPager = t
    }

    fun setViewModel(x: HomeViewModel) {
        viewModel = x
    }

    fun setPageAdapter(s: PageAdapter) {
        pageAdapter = s
    }

    fun setSearchBtnRightTab(v: ImageView) {
        searchBtnRightTab = v
    }

    private fun initPage() {
        App.instance.initServices()
        CoroutineScope(Dispatchers.IO).launch {
            DataSync.sync()
        }
        App.instance.onHomeStarted()
        Threads.runInBackground {
            // Runs only on a fresh install with an empty history. It seeds four entries with times
            // now+15 down to now+12, so they sort in a fixed order ahead of anything saved at
            // "now".
            if (App.database.recentItemDao().list().isEmpty()) {
                val it = Clock.now()
                RecentItem.save(RecentItem.create("劝学", AppEnums.Category.Poem,
                    AppEnums.Subclass.Leixing, it + 15))
                RecentItem.save(RecentItem.create("诗文", AppEnums.Category.Famous,
                    AppEnums.Subclass.Xingshi, it + 14))
                RecentItem.save(RecentItem.create("诗经", AppEnums.Category.Poem,
                    AppEnums.Subclass.Leixing, it + 13))
                RecentItem.save(RecentItem.create("李白", AppEnums.Category.Poem,
                    AppEnums.Subclass.Author, it + 12))
            }
        }
        pageAdapter = PageAdapter(supportFragmentManager)
        viewPager = findViewById(R.id.d9)
        viewPager.adapter = pageAdapter
        // All five pages are kept alive. That keeps the fragments' static instanceRef values
        // pointing at live pages, which the refresh and reselect code depends on.
        viewPager.offscreenPageLimit = 5
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                SelectMenu.hide()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageSelected(position: Int) {
                // centerTab.current still holds the previous tab here, because setSelection runs
                // below. Leaving page 0 stores the time under "recommendleave".
                if (centerTab.current == 0 && position != 0) {
                    // 从推荐离开
                    Prefs.putInt(
                        "recommendleave",
                        Clock.now()
                    )
                }
                SelectMenu.hide()
                centerTab.setSelection(position)
                currentTab = position
                AppState.popupRef?.get()?.hide()


                // The refresh check runs only when returning to the recommend page.
                if (currentTab == 0) {
                    RecommendFragment.instanceRef?.get()?.checkRefresh()
                }
                pageHelper()?.update("HomeActivity")
            }
        })
        selectPage(0)

        Tools.log("${HomeActivity::class.java.simpleName} initPage checkUri:${intent.extras}")
        UriChecker.check(this, intent)


        searchBtnRightTab = findViewById(R.id.c7)
        searchBtnRightTab.alpha = 0f
        searchBtnRightTab.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                // The icon is invisible until the app bar collapses, so taps before then are
                // ignored. alpha is 0 when the app bar is expanded.
                if (searchBtnRightTab.alpha <= 0f) {
                    return
                }
                Router.open(this@HomeActivity, "/SearchPage")
            }
        })
        findViewById<AppBarLayout>(R.id.t).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // The fraction runs from 0 when expanded to 1 when fully collapsed. For example,
                // an offset of -150 over a range of 300 gives 0.5: the search icon then has alpha
                // 1.0, and the header has alpha 0.4.
                val percentage =
                    abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
                // Alpha reaches 1 at half collapse. Values above 1 are passed through unchanged.
                searchBtnRightTab.alpha = 2 * percentage
                findViewById<LinearLayout>(R.id.x8).alpha = 1 - percentage * 1.2f   // 1.2f 使最上面的提示提前完全消失
            }
        })
        findViewById<LinearLayout>(R.id.d7).setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                Router.open(this@HomeActivity, "/SearchPage")
            }
        })
        findViewById<View>(R.id.h1).setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                ActivityLauncher.start(
                    this@HomeActivity,
                    HistoryListActivity::class.java,
                    Bundle().apply {
                        putString("title", "足迹")
                    }
                )
            }
        })
        findViewById<ImageView>(R.id.k1).setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                ActivityLauncher.start(
                    this@HomeActivity,
                    UserActivity::class.java
                )
            }
        })

        lifecycleScope.launch(Dispatchers.IO) { AppInit.load() }
    }

    fun selectPage(i: Int) {
        viewPager.currentItem = i
    }

    override fun refreshLists() {
        RecommendFragment.instanceRef
            ?.get()?.let {
                // Fragments whose view is destroyed are skipped, since their adapters are not
                // attached to a list.
                if (it.view == null) return@let
                it.listHolder()?.let {
                    it.adapter()?.notifyDataSetChanged()
                }
            }
        PoemFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.listHolder()?.let {
                    it.adapter()?.notifyDataSetChanged()
                }
            }
    }

    override fun refreshSkin() {
        super.refreshSkin()
        RecommendFragment.instanceRef
            ?.get()?.let {
                it.listHolder()?.let {
                    it.adapter()?.refreshStyle()
                }
            }
        PoemFragment.instanceRef
            ?.get()?.let {
                it.listHolder()?.let {
                    it.adapter()?.refreshStyle()
                }
            }
        FamousFragment.instanceRef
            ?.get()?.let {
                it.listHolder()?.let {
                    it.adapter()?.refreshStyle()
                }
            }
        AuthorFragment.instanceRef
            ?.get()?.let {
                it.listHolder()?.let {
                    it.adapter()?.refreshStyle()
                }
            }
        BookFragment.instanceRef
            ?.get()?.let {
                it.listHolder()?.let {
                    it.adapter()?.refreshStyle()
                }
            }
    }

    fun getCenterTab(): CenterTab {
        return centerTab
    }
    override fun onLoginStateChanged() {
        AppState.popupRef?.get()?.hide()
        PoemFragment.instanceRef
            ?.get()?.let {
                // After a login change, each list with a live view goes back to page 1 and
                // reloads.
                if (it.view == null) return@let
                it.setPage(1)
                it.loadData(false)
            }
        AuthorFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.setPage(1)
                it.loadData(false)
            }
        BookFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.setPage(1)
                it.loadData(false)
            }
    }

    fun getCurrentTab(): Int{
        return currentTab
    }

    fun getDebugLabel(): TextView{
        return debugLabel
    }

    /**
     * Opens the current tab's page and reloads its first page after [delay].
     * */
    fun applyPendingSelection(delay: Long = 0) {
        Tools.log("qqqqqqqqqqqqqqqq getFilters")

        // Only tabs 1 to 4 reload page 1 after the delay. Any other value, including 0, just shows
        // the recommend page. The let runs even when the fragment ref is null, because the refresh
        // helpers check for it again later.
        when (currentTab) {
            1 -> {
                viewPager.currentItem = 1
                PoemFragment.instanceRef
                    ?.get().let {
                        Tools.log("qqqqqqqqqqqqqqqq poemFragment:${it}")
                        Threads.runOnUiDelayed(delay) {
                            refreshPoemFragment()
                        }
                    }
            }

            2 -> {
                viewPager.currentItem = 2
                FamousFragment.instanceRef
                    ?.get().let {
                        Tools.log("qqqqqqqqqqqqqqqq famousFragment:${it}")
                        Threads.runOnUiDelayed(delay) {
                            refreshFamousFragment()
                        }
                    }

            }

            3 -> {
                viewPager.currentItem = 3
                AuthorFragment.instanceRef
                    ?.get().let {
                        Tools.log("qqqqqqqqqqqqqqqq authorFragment:${it}")
                        Threads.runOnUiDelayed(delay) {
                            refreshAuthorFragment()
                        }
                    }


            }

            4 -> {
                viewPager.currentItem = 4
                BookFragment.instanceRef
                    ?.get().let {
                        Tools.log("qqqqqqqqqqqqqqqq bookFragment:${it}")
                        Threads.runOnUiDelayed(delay) {
                            refreshBookFragment()
                        }
                    }


            }

            else -> {
                viewPager.currentItem = 0

            }


        }

    }

    fun getViewPager(): ViewPager{
        return viewPager
    }

    fun createPage(i: Int): BaseFragment {
        return when (i) {
            1 ->     PoemFragment.instanceRef?.get() ?: PoemFragment()
            2 -> FamousFragment.instanceRef?.get() ?: FamousFragment()
            3 -> AuthorFragment.instanceRef?.get() ?: AuthorFragment()
            4 -> BookFragment.instanceRef?.get() ?: BookFragment()
            else -> RecommendFragment.instanceRef?.get() ?: RecommendFragment()
        }
    }

    fun getPageAdapter(): PageAdapter {
        return pageAdapter
    }
    override fun handleBack() {
        Tools.log("退出激活")
        // A second back press within 2000 ms of the first sends the task to the home screen
        // instead of finishing. If no launcher can take the intent, the activity finishes and the
        // app exits.
        if (exitPending) {
            DialogHelper.dismiss(exitDialog)
            try {
                val intent = Intent(Intent.ACTION_MAIN)
                intent.addCategory(Intent.CATEGORY_HOME)
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                startActivity(intent)
            } catch (e: Exception) {
                finish()
                App.instance.exit()
            }
            return
        }

        // exitPending goes back to false on the Timer thread after 2000 ms. Each press schedules a
        // new task on the same exitTimer, and earlier tasks are not cancelled.
        exitPending = true
        exitDialog = DialogHelper.showHint("再按一次切换到桌面")
        val task = object : TimerTask() {
            override fun run() {
                exitPending = false
            }
        }
        exitTask = task
        exitTimer.schedule(task, 2000)
    }

    override fun onBackPressed() {
        handleBack()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        scheduleInsetsUpdate()
    }

    /**
     * Posted so the measurement runs after layout, when the decor view and content heights are
     * final.
     */
    fun scheduleInsetsUpdate() {
        val activity = this
        centerTab.post {
            applyInsets(activity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A previous HomeActivity is still alive. Every other tracked activity is finished, and
        // this thread sleeps for a second so they can tear down before the layout is inflated.
        if (instanceRef?.get() != null) {
            AppState.activityList.forEach {
                if (it != this) {
                    Tools.log("Home onCreate remove activity $it")
                    it.finish()
                }
            }
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }
        // Restores the tab that onSaveInstanceState stored under "choose". The pager is not built
        // yet, so this only seeds currentTab.
        savedInstanceState?.let {
            currentTab = it.getInt("choose", 0)
        }
        AppState.setCurrentActivity(this)
        instanceRef = WeakReference(this)
        AppState.setHomeRef(WeakReference(this))
        actionBarHeight = ScreenInfo.dp2px(38f)
        setContentView(R.layout.j)
        findViewById<View>(R.id.c7).alpha = 0f
        debugLabel = findViewById(R.id.a3)
        debugLabel.visibility = if (Tools.isDebug()) View.VISIBLE else View.GONE
        viewModel = ViewModelProvider(this).get(HomeViewModel::class.java)

        findViewById<ColorLinearLayout>(R.id.d7).setBg(
            BgSpec(
                "background",
                strokeColor = "black",
                strokeWidth = Tools.dpOf(1.7f),
                shape = BgDrawable.Config.Shape.capsule
            )
        )
        centerTab = findViewById(R.id.Q7)
        centerTab.colorSelectName = "tabSelected"
        centerTab.colorNormalName = "tabNormal"
        centerTab.textNormalSize = ScreenInfo.sp2px(17)
        centerTab.textSelectedSize = ScreenInfo.sp2px(19)
        centerTab.tabPadding = Tools.dp(20)
        centerTab.indicatorHeight = Tools.dpFloat(3)
        centerTab.indicatorMarginBottom = Tools.dp(1)
        centerTab.indicatorWidthMargin = Tools.dp(14)
        centerTab.indicatorColorName = "btnPrimary"
        centerTab.getList().addAll(
            listOf(
                TabItem(AppEnums.TabType.Recommend.title, "Undefined"),
                TabItem(AppEnums.TabType.Poem.title, "Poem"),
                TabItem(AppEnums.TabType.Famous.title, "Famous"),
                TabItem(AppEnums.TabType.Author.title, "Author"),
                TabItem(AppEnums.TabType.Book.title, "Book")
            )
        )
        centerTab.createTabs()
        centerTab.applyStyle()
        // The pager is created in initPage, which can run after this listener is set. The
        // isInitialized guard stops a tab tap before privacy acceptance from touching an unset
        // lateinit.
        centerTab.setOnSelected { i ->
            if (::viewPager.isInitialized) {
                viewPager.setCurrentItem(i, true)
            }
            pageHelper()?.update("HomeActivity")
        }
        centerTab.setOnReSelected { it ->
            when (it) {
                0 -> {
                    RecommendFragment.instanceRef?.get()?.let {
                        it.scrollToTop()
                    }
                }

                1 -> {
                    PoemFragment.instanceRef?.get()?.let {
                        it.scrollToTop(true)
                    }
                }

                2 -> {
                    FamousFragment.instanceRef?.get()?.let {
                        it.scrollToTop(true)
                    }
                }

                3 -> {
                    AuthorFragment.instanceRef?.get()?.let {
                        it.scrollToTop(true)
                    }
                }

                4-> {
                    BookFragment.instanceRef?.get()?.let {
                        it.scrollToTop(true)
                    }
                }
            }
        }
        AppState.theme.refresh()
        Tools.isDebug()
        scheduleInsetsUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The reference is cleared only if it still points at this activity. A newer HomeActivity
        // created first must keep its own reference.
        if (instanceRef?.get() == this) {
            instanceRef = null
        }
        App.instance.saveLastExitTime(
            Clock.now()
        )
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Tools.log("HomeActivity onNewIntent checkUri:${intent}")
        // Only intents carrying a data URI are routed. fromNewIntent stays true for one second
        // afterwards.
        intent?.data?.let {
            fromNewIntent = true
            Threads.runDelayed(1000) {
                fromNewIntent = false
            }
            UriChecker.check(this, intent)
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("首页")
        // Leaving the app from the recommend tab records the time, just as switching tabs does.
        if (currentTab == 0) {
            // 从推荐离开
            Prefs.putInt(
                "recommendleave",
                Clock.now()
            )
        }
    }

    override fun onResume() {
        Statement.showModsDialog(this)
        super.onResume()

        MobclickAgent.onPageStart("首页")

        // Runs only on the first resume: showPrivacyDialog ends in initPage, and initPage must not
        // run twice. The check is posted to centerTab so the dialog opens once the window is
        // attached.
        if (allowPrivacyCheck) {
            val activity = this
            centerTab.post {
                showPrivacyDialog(activity)
            }
            // This does nothing while privacyOpen is true, so a resume during the dialog leaves
            // the check armed. The dialog callback clears it after the user accepts.
            clearAllowPrivacyCheck()
            if (currentTab == 0) {
                RecommendFragment.instanceRef?.get()?.checkRefresh()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved before super so the tab index goes into the same bundle that onCreate reads back.
        outState.putInt("choose", currentTab)
        super.onSaveInstanceState(outState)
    }

    fun getSearchBtnRightTab(): ImageView {
        return searchBtnRightTab
    }


    override fun showTestMode(str: String) {
        val activity = this
        Threads.runOnUi {
            showDebugMode(activity, str)
        }
    }

    override fun recordVisit(
        nameStr: String,
        category: AppEnums.Category,
        subclass: AppEnums.Subclass,
        idStr: String
    ) {
        // Kept off the UI thread because saveItem writes through RecentItem.save.
        Threads.runInBackground {
            saveItem(nameStr, category, subclass, idStr)
        }
    }

    companion object {
        fun applyInsets(homeActivity: HomeActivity) {
            val screen = homeActivity.window.decorView
            val content = screen.findViewById<View>(android.R.id.content)
            // Equal heights mean no system bars take space, so the window is treated as full
            // screen.
            val isFull = screen.height - content.height == 0

            ScreenInfo.setFullScreen(isFull)

            ScreenInfo.setStatusBarHeight(
                ViewCompat.getRootWindowInsets(
                    homeActivity.rootLayout()
                )
                    ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
            )
            ScreenInfo.setNavigationBarHeight(
                ViewCompat.getRootWindowInsets(
                    homeActivity.rootLayout()
                )
                    ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            )
        }

        fun saveItem(title: String, type: AppEnums.Category, subType: AppEnums.Subclass, colonId: String) {
            val item = RecentItem.create(title, type, subType)
            item.setIdStr(colonId)
            RecentItem.save(item)

        }

        var actionBarHeight = 0
        /** help in case of activity being recycled  */
        var instanceRef: WeakReference<HomeActivity>? = null
        var lastText = ""
        var id: Int = -1
        fun showDebugMode(homeActivity: HomeActivity, key: String) {
            homeActivity.debugLabel.text = "测试模式:${key}"
        }

        fun refreshPoemFragment() {
            PoemFragment.instanceRef.let {
                it?.get()?.let {
                    it.reload(1)
                }
            }
        }

        fun refreshFamousFragment() {
            FamousFragment.instanceRef.let {
                it?.get()?.let {
                    it.reload(1)
                }
            }
        }

        fun refreshBookFragment() {
            BookFragment.instanceRef.let {
                it?.get()?.let {
                    it.reload(1)
                }
            }
        }

        fun refreshAuthorFragment() {
            AuthorFragment.instanceRef.let {
                it?.get()?.let {
                    it.reload(1)
                }
            }
        }

        fun requestNotificationPermission() {
            val activity= ActivityTracker.topActivity()
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, arrayOf(
                    android.Manifest.permission.POST_NOTIFICATIONS), 111111)
            }
        }

        /**
         * If the "law" pref is already true, the page is set up at once. Otherwise initPage runs
         * only from the PrivacyView callback, so no services, sync or pager exist until the user
         * accepts.
         */
        fun showPrivacyDialog(homeActivity: HomeActivity) {

            if (Prefs.getBoolean(
                    "law",
                    false
                )
            ) {
                homeActivity.initPage()
                Tools.log("PrivacyView close")
                return
            }
            homeActivity.privacyOpen = true
            PrivacyView(homeActivity)
                .show(
                    homeActivity
                ) {
                    homeActivity.initPage()
                    homeActivity.privacyOpen = false
                    homeActivity.clearAllowPrivacyCheck()
                    // On API 33 and above, notification permission is asked about 800 ms after
                    // acceptance, after the privacy view has gone. It is sent to whatever activity
                    // is on top at that moment.
                    if (Build.VERSION.SDK_INT >= 33) {
                        Threads.runOnUiDelayed(800) {
                            requestNotificationPermission()
                        }
                    }

                }
            Tools.log("PrivacyView open")

        }



    }

    fun clearAllowPrivacyCheck() {
        // While the privacy view is showing, the flag must stay set. Otherwise leaving the app and
        // coming back could skip the dialog for good, and initPage would never run.
        if (privacyOpen) return
        allowPrivacyCheck = false
    }
}
