/*
 * Runs the app's home screen: a five-page ViewPager kept in step with a CenterTab strip, plus
 * buttons for search, history and the user page. onCreate builds the tab strip and registers the
 * activity in instanceRef and AppState, but the pager, its listeners and the buttons are set up
 * only in initPage. initPage runs from showPrivacyDialog, either at once when the "law" preference
 * is true or from the privacy view's callback. Pages are reached through their fragments' static
 * weak references, so the handlers skip any page that is gone. Back needs two presses within 2000
 * ms to go to the launcher.
 */
package org.alrilix.alrilix

import base.DialogHelper

import core.AppState
import core.PrivacyView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import menu.SelectMenu

import org.alrilix.alrilix.list.AuthorListFragment
import org.alrilix.alrilix.list.BookListFragment
import org.alrilix.alrilix.list.FamousListFragment
import org.alrilix.alrilix.list.PoemListFragment
import org.alrilix.alrilix.list.HomeListFragment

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
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.obbevio.mod.Statement
import com.umeng.analytics.MobclickAgent

import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

import kotlin.math.abs

import listener.HomeListener

import local.z.androidshared.ConstShared
import local.z.androidshared.Shared
import local.z.androidshared.data.entity_db.HistoryEntity
import local.z.androidshared.dp
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.mylog
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.DisplayTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.SearchActivity
import local.z.androidshared.unit.BaseActivitySharedS2
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.CenterTab
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.user_center.history.HistoryListActivity

import org.alrilix.alrilix.data_model.HomeListModel
import sync.DataSync
import tab.TabItem

class HomeActivity : BaseActivitySharedS2() , HomeListener {
    /**
     * One Timer per activity, cancelled in onDestroy; its tasks only reset exitPending after the
     * back-press window ends.
     */
    private val exitTimer = Timer()
    private var exitTask: TimerTask? = null
    /**
     * True from the first back press until the timer task runs; a second press while it is true
     * leaves to the launcher.
     */
    private var exitPending = false
    private lateinit var centerTab: CenterTab
    private lateinit var pageAdapter: PageAdapter
    private lateinit var viewPager: ViewPager
    /**
     * Page index 0..4, in the same order as tabNames and createPage; it is saved and restored
     * under the "choose" key.
     */
    private var currentTab = 0
    private lateinit var debugLabel: TextView
    private lateinit var viewModel: HomeListModel
    /**
     * Gates the privacy check in onResume. It is cleared only through clearAllowPrivacyCheck,
     * which does nothing while privacyOpen is true.
     */
    private var allowPrivacyCheck = true
    /**
     * True while a PrivacyView is showing, from showPrivacyDialog until its callback runs.
     */
    private var privacyOpen = false
    private lateinit var searchBtnRightTab: ImageView

    private var fromNewIntent = false // 新的 Intent
    private var exitDialog: AlertDialog? = null
    /**
     * The order here sets the tab indices, and it must match the TabItem list in onCreate and the
     * branches in createPage.
     */
    private val tabNames = arrayOf("推荐", "诗文", "名句", "作者", "古籍")
    /**
     * getCount always returns 5. getItem goes through createPage, so a fragment that is still
     * alive is returned rather than a new one. The fm!! throws if a null manager is passed.
     */
    inner class PageAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getCount(): Int {
            return 5
        }

        override fun getItem(i: Int): Fragment {
            return createPage(i)
        }
    }

    /**
     * These setters and the getters below only swap or expose the lateinit fields. A getter called
     * before onCreate or initPage has assigned its field throws
     * UninitializedPropertyAccessException.
     */
    fun setCenterTab(value: CenterTab) {
        centerTab = value
    }

    fun setCurrentTab(value: Int) {
        currentTab = value
    }

    fun setDebugLabel(value: TextView) {
        debugLabel = value
    }

    fun setViewPager(value: ViewPager) {
        viewPager = value
    }

    fun setViewModel(value: HomeListModel) {
        viewModel = value
    }

    fun setPageAdapter(value: PageAdapter) {
        pageAdapter = value
    }

    fun setSearchBtnRightTab(value: ImageView) {
        searchBtnRightTab = value
    }

    /**
     * Runs after privacy consent, in this order: start services, start DataSync on an IO
     * coroutine, call onHomeStarted, seed history, then wire the pager and buttons, and last load
     * AppInit.
     */
    private fun initPage() {
        App.instance.initServices()
        CoroutineScope(Dispatchers.IO).launch {
            DataSync.sync()
        }
        App.instance.onHomeStarted()
        ThreadTool.post {
            // Seeds four history entries only when the history table is empty. Their times now+15
            // down to now+12 are distinct and keep a fixed descending order.
            if (Shared.db.history().list().isEmpty()) {
                val now = CommonTool.now
                HistoryEntity.save(HistoryEntity.create("劝学", ConstShared.Category.Poem,
                    ConstShared.Subclass.Leixing, now + 15))
                HistoryEntity.save(HistoryEntity.create("诗文", ConstShared.Category.Famous,
                    ConstShared.Subclass.Xingshi, now + 14))
                HistoryEntity.save(HistoryEntity.create("诗经", ConstShared.Category.Poem,
                    ConstShared.Subclass.Leixing, now + 13))
                HistoryEntity.save(HistoryEntity.create("李白", ConstShared.Category.Poem,
                    ConstShared.Subclass.Author, now + 12))
            }
        }
        pageAdapter = PageAdapter(supportFragmentManager)
        viewPager = findViewById(R.id.d9)
        viewPager.adapter = pageAdapter
        // A limit of 5 is more than count−1 (4), so every page stays created while paging and the
        // static fragment references keep pointing at live pages.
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
                // centerTab.current still holds the old index here, because setSelection runs
                // below. For example, going from 0 to 2 stores the leave time, while going from 2
                // to 3 does not.
                if (centerTab.current == 0 && position != 0) {
                    // 从推荐离开
                    SharePreferenceTool.save(
                        "recommendleave",
                        CommonTool.now
                    )
                }
                SelectMenu.hide()
                centerTab.setSelection(position)
                currentTab = position
                AppState.popupRef?.get()?.hide()


                // On a return to the recommend page, HomeListFragment decides for itself whether
                // its data is old enough to reload.
                if (currentTab == 0) {
                    HomeListFragment.instanceRef?.get()?.overTimeReloadCheck()
                }
                pageHelper()?.update("HomeActivity")
            }
        })
        // The strip is also set directly, so it matches currentTab even when setting the pager to
        // its present item does not cause onPageSelected.
        selectPage(currentTab)
        centerTab.setSelection(currentTab)

        mylog("${HomeActivity::class.java.simpleName} initPage checkUri:${intent.extras}")
        HomeActivityHelper.checkUri(this, intent)
        HomeActivityHelper.pullHistory(this)


        // The button starts fully transparent, and clicks are ignored while alpha ≤ 0, so it works
        // only after the app bar has begun to collapse.
        searchBtnRightTab = findViewById(R.id.c7)
        searchBtnRightTab.alpha = 0f
        searchBtnRightTab.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(v: View) {
                if (searchBtnRightTab.alpha <= 0f) {
                    return
                }
                ActTool.add(this@HomeActivity, SearchActivity::class.java)
            }
        })
        findViewById<AppBarLayout>(R.id.t).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                // percentage = |offset| / totalScrollRange, which runs from 0 (expanded) to 1
                // (collapsed). For example, −150 of 300 gives 0.5, so the button alpha is 1.0 and
                // the other view's alpha is 0.4. That view reaches 0 at about 0.83.
                val percentage =
                    abs(verticalOffset.toFloat() / appBarLayout.totalScrollRange)
                searchBtnRightTab.alpha = 2 * percentage
                findViewById<LinearLayout>(R.id.x8).alpha = 1 - percentage * 1.2f   // 1.2f 使最上面的提示提前完全消失
            }
        })
        findViewById<LinearLayout>(R.id.d7).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(v: View) {
                ActTool.add(this@HomeActivity, SearchActivity::class.java)
            }
        })
        findViewById<View>(R.id.h1).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(v: View) {
                ActTool.add(
                    this@HomeActivity,
                    HistoryListActivity::class.java,
                    Bundle().apply {
                        putString("title", "足迹")
                    }
                )
            }
        })
        findViewById<ImageView>(R.id.k1).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(v: View) {
                ActTool.add(
                    this@HomeActivity,
                    UserActivity::class.java
                )
            }
        })

        // Tied to lifecycleScope, so the load is cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.IO) { AppInit.load() }
    }

    /**
     * Setting currentItem to a different index fires onPageSelected, which updates the tab strip
     * and currentTab.
     */
    fun selectPage(i: Int) {
        viewPager.currentItem = i
    }

    /**
     * Only the recommend and poem lists are redrawn. A fragment without a view is skipped, so
     * adapters are not touched for a page whose view is gone.
     */
    override fun refreshLists() {
        HomeListFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.tableManager?.adapter?.notifyDataSetChanged()
            }
        PoemListFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.tableManager?.adapter?.notifyDataSetChanged()
            }
    }

    /**
     * Restyles the adapters of all five pages, and unlike refreshLists it does not check whether
     * the fragment has a view.
     */
    override fun refreshSkin() {
        super.refreshSkin()
        HomeListFragment.instanceRef
            ?.get()?.let {
                it.tableManager?.adapter?.refreshStyle()
            }
        PoemListFragment.instanceRef
            ?.get()?.let {
                it.tableManager?.adapter?.refreshStyle()
            }
        FamousListFragment.instanceRef
            ?.get()?.let {
                it.tableManager?.adapter?.refreshStyle()
            }
        AuthorListFragment.instanceRef
            ?.get()?.let {
                it.tableManager?.adapter?.refreshStyle()
            }
        BookListFragment.instanceRef
            ?.get()?.let {
                it.tableManager?.adapter?.refreshStyle()
            }
    }

    fun getCenterTab(): CenterTab {
        return centerTab
    }
    /**
     * Resets the poem, author and book lists to page 1 and reloads them. The recommend and famous
     * pages are left as they are.
     */
    override fun onLoginStateChanged() {
        AppState.popupRef?.get()?.hide()
        PoemListFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.index = 1
                it.getCont(false)
            }
        AuthorListFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.index = 1
                it.getCont(false)
            }
        BookListFragment.instanceRef
            ?.get()?.let {
                if (it.view == null) return@let
                it.index = 1
                it.getCont(false)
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
        mylog("qqqqqqqqqqqqqqqq getFilters")

        // The page switch happens at once, but the reload is deferred by delay. The refresh helper
        // reads instanceRef again when it runs, so it acts on whatever fragment is alive at that
        // time. Tab 0, or any other value, only switches to page 0 and reloads nothing.
        when (currentTab) {
            1 -> {
                viewPager.currentItem = 1
                PoemListFragment.instanceRef
                    ?.get().let {
                        mylog("qqqqqqqqqqqqqqqq poemFragment:${it}")
                        ThreadTool.postMain(delay) {
                            refreshPoemFragment()
                        }
                    }
            }

            2 -> {
                viewPager.currentItem = 2
                FamousListFragment.instanceRef
                    ?.get().let {
                        mylog("qqqqqqqqqqqqqqqq famousFragment:${it}")
                        ThreadTool.postMain(delay) {
                            refreshFamousFragment()
                        }
                    }

            }

            3 -> {
                viewPager.currentItem = 3
                AuthorListFragment.instanceRef
                    ?.get().let {
                        mylog("qqqqqqqqqqqqqqqq authorFragment:${it}")
                        ThreadTool.postMain(delay) {
                            refreshAuthorFragment()
                        }
                    }


            }

            4 -> {
                viewPager.currentItem = 4
                BookListFragment.instanceRef
                    ?.get().let {
                        mylog("qqqqqqqqqqqqqqqq bookFragment:${it}")
                        ThreadTool.postMain(delay) {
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

    /**
     * A fragment still held by its class's weak reference is reused, and otherwise a new one is
     * made. Any index outside 1..4 gives the recommend page.
     */
    fun createPage(i: Int): BaseFragment {
        return when (i) {
            1 ->     PoemListFragment.instanceRef?.get() ?: PoemListFragment()
            2 -> FamousListFragment.instanceRef?.get() ?: FamousListFragment()
            3 -> AuthorListFragment.instanceRef?.get() ?: AuthorListFragment()
            4 -> BookListFragment.instanceRef?.get() ?: BookListFragment()
            else -> HomeListFragment.instanceRef?.get() ?: HomeListFragment()
        }
    }

    fun getPageAdapter(): PageAdapter {
        return pageAdapter
    }
    /**
     * The first press shows a hint and arms the 2000 ms window. A second press in that window
     * closes the hint and starts the home launcher, without finishing the activity. If that start
     * throws, the activity finishes and the app exits.
     */
    override fun handleBack() {
        mylog("退出激活")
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

        // The TimerTask runs on the Timer's own thread, not the main thread.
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
     * Posting to centerTab defers the work until after layout, when the decor view sizes and
     * insets are known. This runs from onCreate and after each configuration change.
     */
    fun scheduleInsetsUpdate() {
        centerTab.post {
            applyInsets(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When an earlier HomeActivity is still referenced, every other activity in
        // AppState.activityList is finished, leaving this one.
        if (instanceRef?.get() != null) {
            AppState.activityList.forEach {
                if (it != this) {
                    mylog("Home onCreate remove activity $it")
                    it.finish()
                }
            }
            try {
                Thread.sleep(1000)
            } catch (e: Exception) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 0)
            }
        }
        // Restores the page index written by onSaveInstanceState, falling back to 0.
        savedInstanceState?.let {
            currentTab = it.getInt("choose", 0)
        }
        AppState.setCurrentActivity(this)
        instanceRef = WeakReference(this)
        AppState.setHomeRef(WeakReference(this))
        // Stored in the companion as 38 dp converted to pixels.
        actionBarHeight = DisplayTool.dpToPx(38)
        setContentView(R.layout.j)
        findViewById<View>(R.id.c7).alpha = 0f
        debugLabel = findViewById(R.id.a3)
        debugLabel.visibility = if (Shared.isDebug) View.VISIBLE else View.GONE
        viewModel = ViewModelProvider(this).get(HomeListModel::class.java)

        findViewById<ColorLinearLayout>(R.id.d7).setBg(
            CSInfo(
                "background",
                strokeColor = "black",
                strokeWidth = DisplayTool.dpToPx(1.7f),
                shape = BgDrawable.Config.Shape.capsule
            )
        )
        centerTab = findViewById(R.id.Q7)
        centerTab.colorSelectName = "tabSelected"
        centerTab.colorNormalName = "tabNormal"
        centerTab.textNormalSize = DisplayTool.spToPx(17)
        centerTab.textSelectedSize = DisplayTool.spToPx(19)
        centerTab.tabPadding = dp(20)
        centerTab.indicatorHeight = DisplayTool.dpToPx(3f)
        centerTab.indicatorMarginBottom = dp(1)
        centerTab.indicatorWidthMargin = dp(14)
        centerTab.indicatorColorName = "btnPrimary"
        // Five items in the same order as the pages. The second argument of each item differs per
        // page.
        centerTab.getList().addAll(
            listOf(
                TabItem(tabNames[0], "Undefined"),
                TabItem(tabNames[1], "Poem"),
                TabItem(tabNames[2], "Famous"),
                TabItem(tabNames[3], "Author"),
                TabItem(tabNames[4], "Book")
            )
        )
        centerTab.createTabs()
        centerTab.applyStyle()
        // This listener can fire before initPage assigns viewPager, so the isInitialized check
        // keeps it from throwing UninitializedPropertyAccessException.
        centerTab.setOnSelected { i ->
            if (::viewPager.isInitialized) {
                viewPager.setCurrentItem(i, true)
            }
            pageHelper()?.update("HomeActivity")
        }
        // Tapping the tab that is already selected scrolls that page's list to the top. The
        // recommend page calls scrollToTop with no argument, and the others pass true.
        centerTab.setOnReSelected { index ->
            when (index) {
                0 -> {
                    HomeListFragment.instanceRef?.get()?.let {
                        it.tableManager?.scrollToTop()
                    }
                }

                1 -> {
                    PoemListFragment.instanceRef?.get()?.let {
                        it.tableManager?.scrollToTop(true)
                    }
                }

                2 -> {
                    FamousListFragment.instanceRef?.get()?.let {
                        it.tableManager?.scrollToTop(true)
                    }
                }

                3 -> {
                    AuthorListFragment.instanceRef?.get()?.let {
                        it.tableManager?.scrollToTop(true)
                    }
                }

                4-> {
                    BookListFragment.instanceRef?.get()?.let {
                        it.tableManager?.scrollToTop(true)
                    }
                }
            }
        }
        AppState.theme.refresh()
        Shared.isDebug
        scheduleInsetsUpdate()
    }

    /**
     * instanceRef is cleared only if it still points here, so a newer instance that replaced it
     * keeps its reference. The exit time is saved on every destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        exitTimer.cancel()
        if (instanceRef?.get() == this) {
            instanceRef = null
        }
        App.instance.saveLastExitTime(
            CommonTool.now
        )
    }

    /**
     * Only intents that carry data are handled. fromNewIntent stays true for 1000 ms, and the URI
     * goes to HomeActivityHelper.checkUri.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mylog("HomeActivity onNewIntent checkUri:${intent}")
        intent?.data?.let {
            fromNewIntent = true
            ThreadTool.postMain(1000) {
                fromNewIntent = false
            }
            HomeActivityHelper.checkUri(this, intent)
        }
    }

    /**
     * Uses the same "recommendleave" key as onPageSelected, so leaving the app while on the
     * recommend page also records a leave time.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("首页")
        if (currentTab == 0) {
            // 从推荐离开
            SharePreferenceTool.save(
                "recommendleave",
                CommonTool.now
            )
        }
    }

    /**
     * The privacy check is posted so that it runs after layout. clearAllowPrivacyCheck runs right
     * away, while privacyOpen is still false, so the flag clears and this block runs only on the
     * first resume.
     */
    override fun onResume() {
        Statement.showModsDialog(this)
        super.onResume()

        MobclickAgent.onPageStart("首页")

        if (allowPrivacyCheck) {
            centerTab.post {
                showPrivacyDialog(this)
            }
            clearAllowPrivacyCheck()
            if (currentTab == 0) {
                HomeListFragment.instanceRef?.get()?.overTimeReloadCheck()
            }
        }
    }

    /**
     * Paired with the "choose" read in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("choose", currentTab)
        super.onSaveInstanceState(outState)
    }

    fun getSearchBtnRightTab(): ImageView {
        return searchBtnRightTab
    }


    /**
     * Posted to the main thread because it writes into the debugLabel TextView.
     */
    override fun showTestMode(str: String) {
        ThreadTool.postMain {
            showDebugMode(this, str)
        }
    }

    override fun recordVisit(
        nameStr: String,
        category: ConstShared.Category,
        subclass: ConstShared.Subclass,
        idStr: String
    ) {
        // Kept off the UI thread because saveItem writes through HistoryEntity.save.
        ThreadTool.post {
            saveItem(nameStr, category, subclass, idStr)
        }
    }

    companion object {
        /**
         * isFull is true when the decor view and content heights are equal, for example 2400 and
         * 2400, and false for 2400 and 2300. Each bar height falls back to 0 when no root insets
         * are available.
         */
        fun applyInsets(homeActivity: HomeActivity) {
            val screen = homeActivity.window.decorView
            val content = screen.findViewById<View>(android.R.id.content)
            val isFull = screen.height - content.height == 0

            DisplayTool.fullScreen = isFull

            DisplayTool.statusBarHeight = (
                ViewCompat.getRootWindowInsets(
                    homeActivity.rootLayout()
                )
                    ?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
            )
            DisplayTool.navigationBarHeight = (
                ViewCompat.getRootWindowInsets(
                    homeActivity.rootLayout()
                )
                    ?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            )
        }

        /**
         * Builds the entry, sets newId to colonId, then saves it. It is called from recordVisit on
         * the ThreadTool.post thread.
         */
        fun saveItem(title: String, type: ConstShared.Category, subType: ConstShared.Subclass, colonId: String) {
            val item = HistoryEntity.create(title, type, subType)
            item.newId = colonId
            HistoryEntity.save(item)

        }

        /**
         * Written in onCreate as 38 dp in pixels.
         */
        var actionBarHeight = 0
        /** help in case of activity being recycled  */
        var instanceRef: WeakReference<HomeActivity>? = null
        var toId = ""
        var toType: Int = -1
        /**
         * Reads the lateinit debugLabel, so it must not run before onCreate has set it.
         */
        fun showDebugMode(homeActivity: HomeActivity, key: String) {
            homeActivity.debugLabel.text = "测试模式:${key}"
        }

        /**
         * Each of these four helpers calls onIndexClick(1) on its live fragment, and does nothing
         * when the reference is null or cleared.
         */
        fun refreshPoemFragment() {
            PoemListFragment.instanceRef.let {
                it?.get()?.let {
                    it.onIndexClick(1)
                }
            }
        }

        fun refreshFamousFragment() {
            FamousListFragment.instanceRef.let {
                it?.get()?.let {
                    it.onIndexClick(1)
                }
            }
        }

        fun refreshBookFragment() {
            BookListFragment.instanceRef.let {
                it?.get()?.let {
                    it.onIndexClick(1)
                }
            }
        }

        fun refreshAuthorFragment() {
            AuthorListFragment.instanceRef.let {
                it?.get()?.let {
                    it.onIndexClick(1)
                }
            }
        }

        /**
         * Asks from whichever activity AppTool reports as the top one, with request code 111111.
         * If there is no top activity, nothing is requested.
         */
        fun requestNotificationPermission() {
            val activity= AppTool.topActivity
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, arrayOf(
                    android.Manifest.permission.POST_NOTIFICATIONS), 111111)
            }
        }

        /**
         * When "law" is true, initPage runs at once. Otherwise the PrivacyView is shown and
         * initPage runs in its callback. On API 33 and above, notification permission is then
         * requested 800 ms later.
         */
        fun showPrivacyDialog(homeActivity: HomeActivity) {

            if (SharePreferenceTool.getBool(
                    "law",
                    false
                )
            ) {
                homeActivity.initPage()
                mylog("PrivacyView close")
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
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        ThreadTool.postMain(800) {
                            requestNotificationPermission()
                        }
                    }

                }
            mylog("PrivacyView open")

        }



    }

    /**
     * Does nothing while a privacy view is open, so allowPrivacyCheck stays set until the view's
     * callback clears it.
     */
    fun clearAllowPrivacyCheck() {
        if (privacyOpen) return
        allowPrivacyCheck = false
    }
}
