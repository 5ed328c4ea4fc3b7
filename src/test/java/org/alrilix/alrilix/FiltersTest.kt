/*
 * Exercises the filters of the list tabs by tapping visible text in the launched HomeActivity.
 * Each test checks what reached TestSupport's server as query parameters and which rows the lists
 * hold afterwards. Setup resets state, launches the activity and accepts the consent, so every
 * test starts on the recommend tab with the pager in place. Taps go through tap, which fails when
 * the text is not on screen and then runs the looper. A tag outside the visible part of its header
 * row is first scrolled into view with reveal. A tag choice also leaves a history row and a home
 * suggestion, and the recommend banner then shows that suggestion.
 */
package org.alrilix.alrilix

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.AuthorEntity
import local.z.androidshared.data.entity.BookEntity
import local.z.androidshared.data.entity.FamousEntity
import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.data.entity.PoemEntity
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.ui.browse.BrowseBookActivity
import local.z.androidshared.ui.special.SpecialActivity
import local.z.androidshared.ui.special.SpecialEntity
import local.z.androidshared.unit.auto_album.AutoAlbumView
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_elements.ScalableTextView
import org.alrilix.alrilix.ListTabsTest.Companion.AUTHORS
import org.alrilix.alrilix.ListTabsTest.Companion.BOOKS
import org.alrilix.alrilix.ListTabsTest.Companion.POEMS
import org.alrilix.alrilix.ListTabsTest.Companion.QUOTES
import org.alrilix.alrilix.data.entity.HomeTopEntity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity
import org.alrilix.alrilix.list.AuthorListFragment
import org.alrilix.alrilix.list.BookListFragment
import org.alrilix.alrilix.list.FamousListFragment
import org.alrilix.alrilix.list.HomeListFragment
import org.alrilix.alrilix.list.PoemListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The filters through the screens: header tags, the category dialog, simple mode, special topics, history and suggestions, the banner. */
@RunWith(RobolectricTestRunner::class)
class FiltersTest {
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        TestSupport.reset()
        home = TestSupport.launch().get()
        TestSupport.agree(home)
    }

    private fun tap(text: String) {
        // click returns false when no shown view holds the text, so the message names the text
        // that could not be tapped.
        assertTrue("nothing shows $text", TestSupport.click(home, text))
        // Runs the looper for 800 ms after each tap so the tab switch or dialog and its request
        // can go through before the next step.
        TestSupport.settle(800)
    }

    /** Scrolls the header row that holds the tag until the tag is in view, as a reader's swipe does. */
    private fun reveal(text: String) {
        // The search stays inside the page of the current tab, since other pages' header rows can
        // hold the same text.
        val page = home.createPage(home.getCurrentTab()).view!!
        val tag = TestSupport.find(page) { it is ScalableTextView && it.text == text && it.isShown }!!
        (tag.parent.parent as HorizontalScrollView).scrollTo(tag.left, 0)
        TestSupport.settle(100)
    }

    private fun List<ListEntity>.poems() = filterIsInstance<PoemEntity>()

    /**
     * A tag counts as chosen when it is shown and its text colour equals the current
     * btnPrimaryText colour.
     */
    private fun highlighted(text: String) = TestSupport.find(home.window.decorView) {
        it is ScalableTextView && it.text == text && it.isShown && it.currentTextColor == ColorTool.getNowColor(ColorShared.Name.btnPrimaryText.name)
    } != null

    @Test
    fun poemTagFiltersAndIsKeptInHistoryAndSuggestionsAndTheBanner() {
        tap("诗文")
        tap("春天")
        TestSupport.settle()
        // The tag reaches the poem request as tstr.
        assertEquals("春天", TestSupport.query(POEMS, "tstr"))
        val rows = PoemListFragment.instanceRef!!.get()!!.tableManager.rows
        // Every poem row left in the list carries 春天 among its tags.
        assertTrue(rows.poems().isNotEmpty() && rows.poems().all { "春天" in it.tag })
        assertTrue(highlighted("春天"))

        // History rows are looked up by name, category name and subclass name. The poem tag is
        // stored with nameStr "诗文·类型·春天" and pageIndex 1, the poem tab.
        val history = TestSupport.db { Shared.db.history().getSpecialOne("春天", "Poem", Subclass.Leixing.name) }
        assertEquals("诗文·类型·春天", history!!.nameStr)
        assertEquals(1, history.pageIndex)
        // The chosen tag becomes the single stored home suggestion.
        assertEquals(listOf("春天"), TestSupport.db { App.db.homeSuggest().list() }.map { it.nameStr })
        val banner = HomeListFragment.instanceRef!!.get()!!.tableManager.rows[0] as HomeTopEntity
        assertEquals(listOf("春天"), banner.list.map { it.nameStr })
        // Once the stored suggestion fills the banner, hasRandomSuggest is false.
        assertEquals(false, App.instance.hasRandomSuggest)
    }

    @Test
    fun theArrowOpensTheCategoryDialogWhoseChoiceFilters() {
        tap("名句")
        // The arrow counts as showing only when its alpha is exactly 1.
        val arrow = TestSupport.find(FamousListFragment.instanceRef!!.get()!!.view!!) { it.id == R.id.down && it.alpha == 1f }
        assertNotNull("the 作者 row overflows, so its arrow shows", arrow)
        arrow!!.performClick()
        TestSupport.settle(300)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // 杜甫 is tapped inside the dialog that the arrow opened.
        tap("杜甫")
        TestSupport.settle()
        // An author chosen in the dialog goes to the quote request as astr.
        assertEquals("杜甫", TestSupport.query(QUOTES, "astr"))
        assertTrue(FamousListFragment.instanceRef!!.get()!!.tableManager.rows.filterIsInstance<FamousEntity>().all { it.author == "杜甫" })
    }

    @Test
    fun theModeButtonSwitchesAuthorsToTheGridAndIsStored() {
        tap("作者")
        val modeBtn = TestSupport.find(AuthorListFragment.instanceRef!!.get()!!.view!!) { it.id == R.id.mode_btn } as ImageView
        assertEquals(View.VISIBLE, modeBtn.visibility)
        modeBtn.performClick()
        TestSupport.settle()
        // The mode is held both in Shared.isSimpleMode and in the stored "simplemode" flag, so it
        // outlives a restart.
        assertTrue(Shared.isSimpleMode)
        assertTrue(SharePreferenceTool.getBool("simplemode", false))
        val table = AuthorListFragment.instanceRef!!.get()!!.tableManager!!
        // The first row is skipped, and every other row must be a SimpleEntity of cellType 41.
        val cells = table.rows.drop(1)
        assertTrue(cells.all { it is SimpleEntity && it.cellType == 41 })
        // The cells come in a multiple of four, but only 14 have titles, so the rest are empty
        // cells that fill the last line.
        assertEquals(0, cells.size % 4)
        assertEquals(14, cells.count { (it as SimpleEntity).title.isNotEmpty() })
        // A titled cell takes 1 of the grid's four spans, while row 0 spans all 4.
        assertEquals(1, table.layoutManager.spanSizeLookup.getSpanSize(1))
        assertEquals(4, table.layoutManager.spanSizeLookup.getSpanSize(0))
        assertTrue(TestSupport.screenTexts(home).containsAll(listOf("李白", "杜甫", "王维", "白居易")))

        // books and filtered poems take their compact lists too
        assertTrue(BookListFragment.instanceRef!!.get()!!.tableManager.rows.drop(1).all { it is SimpleEntity && it.cellType == 40 })
    }

    @Test
    fun quoteTagAndDynastyAndBookTypeReachTheServer() {
        tap("名句")
        tap("励志")
        TestSupport.settle()
        assertEquals("励志", TestSupport.query(QUOTES, "tstr"))
        tap("作者")
        // 宋代 lies past the visible part of the author header row, so it is scrolled into view
        // first.
        reveal("宋代")
        tap("宋代")
        TestSupport.settle()
        // A dynasty on the author tab goes to the server as c.
        assertEquals("宋代", TestSupport.query(AUTHORS, "c"))
        assertTrue(AuthorListFragment.instanceRef!!.get()!!.tableManager.rows.filterIsInstance<AuthorEntity>().all { it.chaodai == "宋代" })
        tap("古籍")
        tap("史部")
        TestSupport.settle()
        // A book type goes to the server as type.
        assertEquals("史部", TestSupport.query(BOOKS, "type"))
        assertEquals(listOf("史记", "汉书", "资治通鉴"), BookListFragment.instanceRef!!.get()!!.tableManager.rows.filterIsInstance<BookEntity>().map { it.nameStr })
    }

    @Test
    fun aSpecialTopicIsShownWithoutARequest() {
        tap("诗文")
        // The request count is taken before the tap so the check below can show that the special
        // topic sent no request.
        val before = TestSupport.server.hits[POEMS]
        reveal("小学古诗")
        tap("小学古诗")
        TestSupport.settle()
        assertEquals(before, TestSupport.server.hits[POEMS])
        val cards = PoemListFragment.instanceRef!!.get()!!.tableManager.rows.filterIsInstance<SpecialEntity>()
        assertEquals(listOf("一年级", "二年级", "三年级"), cards.map { it.title })
        // The three cards are marked First, Middle and Last.
        assertEquals(listOf(ListEntity.PosStatus.First, ListEntity.PosStatus.Middle, ListEntity.PosStatus.Last), cards.map { it.posStatus })
        assertTrue(TestSupport.screenTexts(home).contains("一年级"))
    }

    @Test
    fun bannerTapOpensThePageOfTheSuggestion() {
        TestSupport.db {
            // Stored directly, with idjm b05, so that the banner page can open this book by id.
            App.db.homeSuggest().insert(HomeSuggestEntity.create("论语", local.z.androidshared.ConstShared.Category.Book, Subclass.Undefined).apply { idjm = "b05" })
        }
        // pull reloads page 1, and that is the only page that builds the banner.
        HomeListFragment.instanceRef!!.get()!!.tableManager.pull()
        val banner = HomeListFragment.instanceRef!!.get()!!.tableManager.rows[0] as HomeTopEntity
        assertTrue(banner.list.any { it.nameStr == "论语" })
        val album = AutoAlbumView.instance!!.get()!!
        val pager = album.getChildAt(0) as androidx.viewpager.widget.ViewPager
        val index = banner.list.indexOfFirst { it.nameStr == "论语" }
        pager.currentItem = index
        TestSupport.settle(300)
        // The shown page is the child whose left edge equals the pager's scrollX.
        // isViewFromObject(it, it) holds when the adapter uses the view itself as the page object.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }.first { pager.adapter!!.isViewFromObject(it, it) && (pager.layoutParams != null) && it.left == pager.scrollX }
        page.performClick()
        val opened = TestSupport.nextStarted()!!
        assertEquals(BrowseBookActivity::class.java.name, opened.component!!.className)
        // The book opens with the suggestion's idjm passed as nid.
        assertEquals("b05", opened.getStringExtra("nid"))
    }
}
