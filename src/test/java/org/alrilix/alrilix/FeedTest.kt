/*
 * Drives the home recommend feed through HomeListFragment's table against TestSupport's local
 * server, counting requests and reading their query parameters. It also calls
 * RepositoryHomeList.formatHome directly with hand-built JSON to pin the row layout it produces.
 * Each test starts from TestSupport.reset. The UI tests launch HomeActivity and accept the consent
 * before the feed fragment exists. formatHome posts its rows into HomeListModel.homeList, so the
 * direct tests settle the looper before reading that value.
 */
package org.alrilix.alrilix

import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.data.entity.DictListEntity
import local.z.androidshared.data.entity.FamousEntity
import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.data.entity.PoemEntity
import local.z.androidshared.data.entity.WordImageEntity
import local.z.androidshared.libs.myhttp.MyHttpCallback.DataSource
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import org.alrilix.alrilix.data.entity.HomeTopEntity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity
import org.alrilix.alrilix.data_model.HomeListModel
import org.alrilix.alrilix.data_repository.RepositoryHomeList
import org.alrilix.alrilix.list.HomeListFragment
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The recommend feed from the stand-in server, its paging, refresh, error row and the rules of formatHome. */
@RunWith(RobolectricTestRunner::class)
class FeedTest {
    @Before
    fun setUp() = TestSupport.reset()

    /**
     * instanceRef is only set once the feed fragment exists, so call this only after launch and
     * agree.
     */
    private fun feed() = HomeListFragment.instanceRef!!.get()!!

    @Test
    fun firstPageHasEveryKindOfRowInItsSlot() {
        val home = TestSupport.launch().get()
        TestSupport.agree(home)
        val rows = feed().tableManager.rows
        assertTrue(rows[0] is HomeTopEntity)
        assertEquals("the banner's random suggestion", 1, (rows[0] as HomeTopEntity).list.size)
        assertEquals(10, rows.count { it is PoemEntity })
        // Index 4 with the banner at 0 puts the first dictionary row at slot 3 of the list that
        // follows the banner.
        assertTrue("after the banner, the first dictionary row is at 3", rows[4] is DictListEntity)
        assertEquals(2, rows.count { it is DictListEntity })
        val pictures = rows.filterIsInstance<WordImageEntity>()
        // Every picture row on the first page has guishu 5 or less.
        assertTrue(pictures.isNotEmpty() && pictures.all { it.guishu <= 5 })
        // Rows of cellType 177 are cast to FamousEntity, and each of them must also have guishu 5
        // or less.
        val grouped = rows.filter { it.cellType == 177 }.map { it as FamousEntity }
        assertTrue(grouped.all { it.guishu <= 5 })
        // The feed ends on a quote row marked Last.
        assertEquals(ListEntity.PosStatus.Last, (rows.last() as FamousEntity).posStatus)
        assertTrue(TestSupport.screenTexts(home).contains("静夜思"))
        assertEquals("1", query("page"))
    }

    @Test
    fun pagesUpToSumPageThenRefreshAndReloadAfterTwoHours() {
        val home = TestSupport.launch().get()
        TestSupport.agree(home)
        val table = feed().tableManager
        // Five scrolls give four requests in all, counting the first page. Once index reaches 4,
        // further scrolls load nothing, and the status reports that no more pages remain.
        repeat(5) { table.scrollToEnd() }
        assertEquals(4, feed().index)
        assertEquals(TableManager.STATUS_NO_MORE, table!!.getStatus())
        assertEquals(4, TestSupport.server.hits[FEED])
        // Four pages add up to 36 poem rows, while the first page alone gives 10, as the pull
        // below shows.
        assertEquals(36, table.rows.count { it is PoemEntity })

        // pull goes back to page 1 and replaces the rows, so the poem count falls back to 10.
        table.pull()
        assertEquals("1", query("page"))
        assertEquals(10, table.rows.count { it is PoemEntity })

        home.selectPage(1)
        TestSupport.settle(300)
        // 7201 seconds is just past two hours (7200 s), so coming back to the recommend tab must
        // send a new feed request.
        SharePreferenceTool.save("recommendleave", CommonTool.now - 7201)
        val before = TestSupport.server.hits[FEED]!!
        home.selectPage(0)
        TestSupport.settle()
        assertTrue(TestSupport.server.hits[FEED]!! > before)
    }

    @Test
    fun serverDownShowsTheErrorAndRetryLoads() {
        // The server is accessed before the property is read, so the saved address is the one the
        // retry and the finally block put back.
        TestSupport.server
        val address = System.getProperty("alrilix.server")
        // Port 1 on loopback refuses the connection, so the first load fails and shows the error
        // row.
        System.setProperty("alrilix.server", "http://127.0.0.1:1/")
        try {
            val home = TestSupport.launch().get()
            TestSupport.agree(home)
            assertTrue(TestSupport.screenTexts(home).containsAll(listOf("网络连接失败，请检查网络", "重试")))
            // The address is restored before the click so that the retry reaches the server.
            System.setProperty("alrilix.server", address)
            TestSupport.click(home, "重试")
            TestSupport.settle()
            assertEquals(10, feed().tableManager.rows.count { it is PoemEntity })
            assertFalse(TestSupport.screenTexts(home).contains("重试"))
        } finally {
            // Restored even when an assertion fails, so later tests in the same JVM still reach
            // the server.
            System.setProperty("alrilix.server", address)
        }
    }

    /** formatHome: the slots, the guishu rule, the groups, the banner on page 1 only, and refusals. */
    @Test
    fun formatHomeRules() {
        fun poems(n: Int) = JSONArray().apply { repeat(n) { put(JSONObject().put("nameStr", "p$it")) } }
        fun quotes(vararg guishu: Int) = JSONArray().apply { guishu.forEach { put(JSONObject().put("nameStr", "q$it").put("guishu", it)) } }
        // 12 poems. Pictures with guishu 1, 9, 2, 3. Quotes with guishu 1, 2, 9, 3, 4, 5, 6, 7, 8,
        // 1, 2, named q plus their guishu. Three dictionary entries. sumPage 3.
        val json = JSONObject().put("gushiwens", poems(12)).put("mingjusPic", quotes(1, 9, 2, 3))
            .put("mingjus", quotes(1, 2, 9, 3, 4, 5, 6, 7, 8, 1, 2)).put("cidians", JSONArray().apply {
                repeat(3) { put(JSONObject().put("tiaomu", "d$it").put("pingyin", "xíng|háng").put("jieshi", "<p>j</p>")) }
            }).put("sumPage", 3)
        val model = HomeListModel()
        // Page 2, so no banner row is expected.
        assertTrue(RepositoryHomeList.formatHome(json.toString(), 2, model, DataSource.Internet))
        TestSupport.settle(0)
        val rows = model.homeList.value!!
        assertFalse(rows.any { it is HomeTopEntity })
        // slots count in the list as it stands: the picture put at 10 is moved on by the group and a dictionary row
        assertEquals("the guishu 9 picture is left out", listOf(2, 16), rows.indices.filter { rows[it] is WordImageEntity })
        // The first picture kept is the guishu 1 one.
        assertEquals(1, (rows[2] as FamousEntity).guishu)
        // Only two of the three dictionary entries get a slot.
        assertEquals(listOf(3, 13), rows.indices.filter { rows[it] is DictListEntity })
        // Of the pingyin "xíng|háng" only the part before the bar is kept, and the jieshi
        // "<p>j</p>" loses its tags and becomes "j".
        assertEquals("xíng", (rows[3] as DictListEntity).pinyin)
        assertEquals("j", (rows[3] as DictListEntity).jieshi)
        val group1 = rows.subList(8, 12).map { it as FamousEntity }
        // q9, with guishu 9, is passed over, so the first group runs q1 to q4 in source order.
        assertEquals(listOf("q1", "q2", "q3", "q4"), group1.map { it.nameStr })
        assertEquals(ListEntity.PosStatus.First, group1.first().posStatus)
        assertEquals(ListEntity.PosStatus.Last, group1.last().posStatus)
        // Only the last row of a group carries rowMargin.
        assertEquals(listOf(false, false, false, true), group1.map { it.rowMargin })
        // In the source, q6 to q8 stand between q5 and the second q1; their guishu is above 5 and
        // none of them shows.
        assertEquals(listOf("q5", "q1"), rows.takeLast(2).map { (it as FamousEntity).nameStr })
        // homeMax takes the sumPage of the response.
        assertEquals(3, model.homeMax)

        // A response with no poems is refused, and so is one with only three.
        assertFalse(RepositoryHomeList.formatHome(JSONObject().put("gushiwens", JSONArray()).toString(), 1, model, DataSource.Internet))
        assertFalse(RepositoryHomeList.formatHome(JSONObject().put("gushiwens", poems(3)).toString(), 1, model, DataSource.Internet))
    }

    /** The banner's random pick on page 1: an unreadable entry is drawn again; with every entry stored there is none. */
    @Test
    fun bannerPickSkipsUnreadableAndStoredEntries() {
        // 李白 is stored as a suggestion before any pick, so it should always appear in the banner.
        TestSupport.db { App.db.homeSuggest().insert(HomeSuggestEntity.create("李白", Category.Poem, Subclass.Author)) }
        val model = HomeListModel()
        fun banner(s5: String): List<String> {
            val json = JSONObject().put("gushiwens", JSONArray().put(JSONObject().put("nameStr", "p"))).put("mingjusPic", JSONArray())
                .put("mingjus", JSONArray()).put("cidians", JSONArray()).put("tuijianBanner", s5).toString()
            var result: Result<Boolean>? = null
            // The call runs on a daemon thread joined with a ten-second limit. A pick that never
            // stops drawing then fails the assert below instead of hanging the run, and the thread
            // cannot keep the JVM alive.
            val pick = Thread { result = runCatching { RepositoryHomeList.formatHome(json, 1, model, DataSource.Internet) } }
            pick.isDaemon = true
            pick.start()
            pick.join(10000)
            assertFalse("the pick goes on drawing", pick.isAlive)
            // getOrThrow rethrows anything formatHome threw on the thread, so it fails here.
            assertTrue(result!!.getOrThrow())
            TestSupport.settle(0)
            return (model.homeList.value!![0] as HomeTopEntity).list.map { it.nameStr }
        }
        // Repeated 60 times because the pick is random. The banner always holds the stored 李白 and
        // at most adds 春天 ahead of it. It never adds "bad", the entry with no comma.
        repeat(60) { assertTrue(banner("李白,作者的诗文|bad|春天,类型诗文") in listOf(listOf("春天", "李白"), listOf("李白"))) }
        // The only entry in the string is already stored, so nothing is added beside it.
        assertEquals(listOf("李白"), banner("李白,作者的诗文"))
    }

    private fun query(key: String) = TestSupport.query(FEED, key)

    companion object {
        const val FEED = "/api/tuijian/Default231008.aspx"
    }
}
