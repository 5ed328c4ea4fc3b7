package org.alrilix.alrilix

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.umeng.analytics.MobclickAgent
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.pay.RewardActivity
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.ui.SearchActivity
import local.z.androidshared.ui.browse.BrowseAuthorActivity
import local.z.androidshared.ui.browse.BrowseBookActivity
import local.z.androidshared.ui.browse.BrowseFamousActivity
import local.z.androidshared.ui.browse.BrowsePoemActivity
import local.z.androidshared.ui.special.SpecialActivity
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable
import local.z.androidshared.user_center.history.HistoryListActivity
import org.alrilix.alrilix.ListTabsTest.Companion.AUTHORS
import org.alrilix.alrilix.ListTabsTest.Companion.BOOKS
import org.alrilix.alrilix.ListTabsTest.Companion.POEMS
import org.alrilix.alrilix.ListTabsTest.Companion.QUOTES
import org.alrilix.alrilix.ad.ADContext
import org.alrilix.alrilix.list.PoemListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The home page's links, launch-ad check, header buttons, tabs, back key and callbacks. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Before
    fun setUp() {
        TestSupport.reset()
        SharePreferenceTool.save("law", true)
    }

    /** The pages the app asked to open since the last call: "Activity:key=value". */
    private fun opened(): List<String> = generateSequence { TestSupport.nextStarted() }.toList().reversed().mapNotNull { i ->
        i.component?.let { c -> c.shortClassName.substringAfterLast('.') + (i.extras?.keySet()?.sorted()?.joinToString("") { ":$it=${i.extras!!.get(it)}" } ?: "") }
    }

    private fun link(controller: ActivityController<HomeActivity>, uri: String) {
        // newIntent hands the link to the activity that is already running, the path a second open
        // takes while the app is in front.
        controller.newIntent(TestSupport.launchIntent(uri))
        TestSupport.settle()
    }

    @Test
    fun deepLinksAndExtrasRoute() {
        // A link in the launch intent is routed during start.
        val controller = TestSupport.launch("alrilix://home?to=shiwen&str=p01")
        assertEquals(listOf("BrowsePoemActivity:nid=p01"), opened())
        link(controller, "alrilix://home?to=mingju&str=m02")
        link(controller, "alrilix://home?to=author&str=a03")
        link(controller, "alrilix://home?to=guwen&str=b04")
        link(controller, "alrilix://home?to=search&str=静夜思")
        // mingju, author, guwen and search each open their own page. The str value travels as nid,
        // or as searchKey for search.
        assertEquals(listOf("BrowseFamousActivity:nid=m02", "BrowseAuthorActivity:nid=a03", "BrowseBookActivity:nid=b04", "SearchActivity:searchKey=静夜思"), opened())

        val home = controller.get()
        // The plural "to" values switch tabs and filter instead of opening a page. shiwens sends
        // astr to the poem request, authors sends str as c, and guwens moves to tab 4 and sends
        // str as type.
        link(controller, "alrilix://home?to=shiwens&astr=李白")
        assertEquals(1, home.getViewPager().currentItem)
        assertEquals("李白", TestSupport.query(POEMS, "astr"))
        link(controller, "alrilix://home?to=mingjus&tstr=励志")
        assertEquals("励志", TestSupport.query(QUOTES, "tstr"))
        link(controller, "alrilix://home?to=authors&str=宋代")
        assertEquals("宋代", TestSupport.query(AUTHORS, "c"))
        link(controller, "alrilix://home?to=guwens&str=史部")
        assertEquals(4, home.getViewPager().currentItem)
        assertEquals("史部", TestSupport.query(BOOKS, "type"))

        // extras of a start: toId with toType, a bare nid (a quote), a pending target, a saved browse page
        controller.pause().stop().destroy()
        // toType 0 with toId opens BrowsePoemActivity, and a bare nid opens BrowseFamousActivity.
        Robolectric.buildActivity(HomeActivity::class.java, TestSupport.launchIntent().putExtra("toId", "p05").putExtra("toType", 0)).setup()
        TestSupport.settle()
        Robolectric.buildActivity(HomeActivity::class.java, TestSupport.launchIntent().putExtra("nid", "m06")).setup()
        TestSupport.settle()
        // The static toId and toType are read at the next start, and toType 3 opens
        // BrowseAuthorActivity. The saved browse_id with browse_type 2 opens BrowseBookActivity.
        HomeActivity.toId = "a07"
        HomeActivity.toType = 3
        SharePreferenceTool.save("browse_id", "b08")
        SharePreferenceTool.save("browse_type", 2)
        Robolectric.buildActivity(HomeActivity::class.java, TestSupport.launchIntent()).setup()
        TestSupport.settle()
        assertEquals(listOf("BrowsePoemActivity:nid=p05", "BrowseFamousActivity:nid=m06", "BrowseAuthorActivity:nid=a07", "BrowseBookActivity:nid=b08"), opened())
        // Both targets are cleared after use, so a later start does not open them again.
        assertEquals("", HomeActivity.toId)
        assertEquals("", SharePreferenceTool.getString("browse_id"))
    }

    /** An unknown "to", a missing "str" and a special "tstr" take their own branches. */
    @Test
    fun routingBranches() {
        val controller = TestSupport.launch("alrilix://home?to=nowhere&str=x")
        val home = controller.get()
        link(controller, "alrilix://home?to=shiwen")
        link(controller, "alrilix://home?to=search")
        link(controller, "alrilix://home?str=p01")
        // An unknown to, a known to with no str, and a str with no to all open nothing and leave
        // the pager on tab 0.
        assertEquals(emptyList<String>(), opened())
        assertEquals(0, home.getViewPager().currentItem)

        link(controller, "alrilix://home?to=shiwens&tstr=初中古诗")
        // A special tstr opens SpecialActivity and still moves to the poem tab.
        assertEquals(listOf("SpecialActivity:category=Poem:name=初中古诗:subclass=Leixing"), opened())
        assertEquals(1, home.getViewPager().currentItem)
        assertEquals("a special topic leaves the poem filter as it was", "", GswParameters.filterPoem.nameStr)
    }

    @Test
    fun launchAdCheckAsksForVipThenTheAdOrOpensTheRewardOnce() {
        val first = TestSupport.launch()
        // Each launch sends exactly one VIP request, and the ad context is created for the "main"
        // place.
        assertEquals(1, TestSupport.server.hits["/api/user/Vip231008.aspx"])
        assertEquals("main", ADContext.instance!!.place)
        assertEquals("the stand-in has no ad", false, ADContext.instance!!.shown)
        assertEquals(emptyList<String>(), opened())
        first.pause().stop().destroy()

        // Clearing the instance shows that the second launch creates none.
        ADContext.instance = null
        // With a recent prevadtime and adcutoff set, the launch opens RewardActivity instead of an
        // ad. adcutoff is cleared afterwards, so the reward page opens only once.
        SharePreferenceTool.save("prevadtime", CommonTool.now)
        SharePreferenceTool.save("adcutoff", true)
        TestSupport.launch()
        assertNull(ADContext.instance)
        assertEquals(listOf("RewardActivity"), opened())
        assertTrue(!SharePreferenceTool.getBool("adcutoff", false))
    }

    @Test
    fun headerButtonsOpenSearchHistoryAndUser() {
        val home = TestSupport.launch().get()
        // Drains whatever the launch started, so the checks below see only the header buttons.
        opened()
        TestSupport.click(home, "搜索诗文、名句、作者、古籍")
        val icon = home.findViewById<ImageView>(R.id.c7)
        icon.performClick()
        assertEquals("the icon is hidden until the bar collapses", listOf("SearchActivity"), opened())
        TestSupport.click(home, "足迹")
        home.findViewById<ImageView>(R.id.k1).performClick()
        // Collapses the bar without animation, after which the icon shows and its click opens
        // search.
        home.findViewById<AppBarLayout>(R.id.t).setExpanded(false, false)
        TestSupport.settle(600)
        assertTrue(icon.alpha > 0f)
        icon.performClick()
        // Reversed into start order: history, then user, then search.
        val pages = generateSequence { TestSupport.nextStarted() }.toList().reversed()
        assertEquals(listOf(HistoryListActivity::class.java.name, UserActivity::class.java.name, SearchActivity::class.java.name), pages.map { it.component!!.className })

        // The history page is built from the captured intent and shows its title with the four
        // seeded rows.
        val history = Robolectric.buildActivity(HistoryListActivity::class.java, pages[0]).setup().get()
        TestSupport.settle()
        assertTrue(TestSupport.screenTexts(history).containsAll(listOf("足迹", "劝学", "诗文", "诗经", "李白")))
    }

    @Test
    fun tabsSelectReselectToTopAndSurviveRecreation() {
        val controller = TestSupport.launch()
        TestSupport.click(controller.get(), "诗文")
        TestSupport.settle(800)
        assertEquals(1, controller.get().getViewPager().currentItem)
        // Leaving the recommend tab stamps recommendleave with the current time in seconds.
        assertTrue(CommonTool.now - SharePreferenceTool.getInt("recommendleave", 0) < 5)

        val list = PoemListFragment.instanceRef!!.get()!!.tableManager!!
        list.recyclerView.scrollToPosition(8)
        TestSupport.settle(300)
        assertTrue(list.layoutManager.findFirstVisibleItemPosition() > 0)
        // Tapping the tab already selected scrolls its list back to the top. The longer settle
        // gives the scroll time to end.
        TestSupport.click(controller.get(), "诗文")
        TestSupport.settle(1500)
        assertEquals(0, (list.recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())

        // After recreation both the pager and the centre tab bar are back on tab 1.
        controller.recreate()
        TestSupport.settle()
        assertEquals(1, controller.get().getViewPager().currentItem)
        assertEquals(1, controller.get().getCenterTab().current)
    }

    @Test
    fun backTwiceWithinTwoSecondsGoesToTheDesktop() {
        val home = TestSupport.launch().get()
        opened()
        // The first press only shows the hint and starts nothing, while a second press within two
        // seconds starts the home-category intent.
        home.onBackPressed()
        TestSupport.settle(100)
        assertTrue(TestSupport.screenTexts(home).contains("再按一次切换到桌面"))
        assertEquals(emptyList<Intent>(), generateSequence { TestSupport.nextStarted() }.toList())
        home.onBackPressed()
        assertTrue(TestSupport.nextStarted()!!.hasCategory(Intent.CATEGORY_HOME))

        // 2.2 seconds is past the two-second window, so the next press counts as a first press
        // again.
        Thread.sleep(2200)
        home.onBackPressed()
        assertNull("after two seconds the first press only warns again", TestSupport.nextStarted())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun homeListenerReloadsRestylesAndRecords() {
        val home = TestSupport.launch().get()
        val before = listOf(POEMS, QUOTES, AUTHORS, BOOKS).map { TestSupport.server.hits[it] ?: 0 }
        // A login change re-requests poems, authors and books but not quotes, as the expected
        // true, false, true, true shows.
        home.onLoginStateChanged()
        TestSupport.settle()
        val after = listOf(POEMS, QUOTES, AUTHORS, BOOKS).map { TestSupport.server.hits[it] ?: 0 }
        assertEquals(listOf(true, false, true, true), before.zip(after).map { it.second > it.first })

        val row = PoemListFragment.instanceRef!!.get()!!.tableManager!!.recyclerView.getChildAt(1)
        // The row's day colour is taken before night mode so the two can be compared.
        val day = (row.background as BgDrawable).color!!.defaultColor
        SharePreferenceTool.save("night", true)
        home.refreshSkin()
        TestSupport.settle(300)
        // After refreshSkin with night set, the row background takes the current "ban" colour,
        // which differs from the day one.
        assertEquals(ColorTool.getNowColor("ban"), (row.background as BgDrawable).color!!.defaultColor)
        assertNotEquals(day, ColorTool.getNowColor("ban"))

        home.recordVisit("静夜思", Category.Poem, Subclass.Undefined, "p01")
        val rows = TestSupport.db { Shared.db.history().list() }
        // The visit is stored with its id, the category name and indexPy "jys".
        assertTrue(rows.any { it.nameStr == "静夜思" && it.newId == "p01" && it.categoryName == "Poem" && it.indexPy == "jys" })
    }

    @Test
    fun analyticsRecordsPagesAndEventsAfterTheModsDialog() {
        val controller = TestSupport.launch()
        // MobclickAgent.records lists each analytics call as text, so the launch must have logged
        // the page start and the mbrowse event.
        assertTrue(MobclickAgent.records.contains("pageStart:首页"))
        assertTrue(MobclickAgent.records.contains("event:mbrowse:{type=首页推荐}"))
        controller.pause()
        // Pausing logs the page end as the latest record.
        assertEquals("pageEnd:首页", MobclickAgent.records.last())
    }
}
