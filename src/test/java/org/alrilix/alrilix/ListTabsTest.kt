/*
 * Drives the four list tabs of the home page under Robolectric: each test reads a list's rows
 * through the TableManager extensions rows, scrollToEnd and pull, and checks what the server
 * received with TestSupport.query. Before every test, setUp clears the static state, launches
 * HomeActivity and taps consent. The tests then dereference each fragment's instanceRef with !!,
 * relying on that launch having created it. Filters are written to GswParameters first, and only
 * then does filter() reload page 1.
 */
package org.alrilix.alrilix

import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.AuthorEntity
import local.z.androidshared.data.entity.BookEntity
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.data.entity.FamousEntity
import local.z.androidshared.data.entity.PoemEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.libs.table.cell.EmptyViewHolder
import org.alrilix.alrilix.data.entity.HomeHeadEntity
import org.alrilix.alrilix.list.AuthorListFragment
import org.alrilix.alrilix.list.BookListFragment
import org.alrilix.alrilix.list.FamousListFragment
import org.alrilix.alrilix.list.PoemListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each tab's first page from the stand-in server, its next page and the filter that reaches the server. */
@RunWith(RobolectricTestRunner::class)
class ListTabsTest {
    /**
     * Set anew for each test by setUp; filter() and selectPage go through it.
     */
    private lateinit var home: HomeActivity

    @Before
    fun setUp() {
        // Must come before launch: it nulls the fragments' instanceRef statics and empties the
        // filters, so the refs read later belong to this launch and page 1 starts unfiltered.
        TestSupport.reset()
        home = TestSupport.launch().get()
        // Taps consent and settles; the list tabs are read only after this.
        TestSupport.agree(home)
    }

    /** Sets the tab's filter as a tag does and reloads page 1 through the home page. */
    private fun filter(tab: Int) {
        home.setCurrentTab(tab)
        // The filter must already be on GswParameters before this call; settle then lets page 1
        // reload from the server.
        home.applyPendingSelection()
        TestSupport.settle()
    }

    @Test
    fun poemsPageAndFilterByTag() {
        val page = PoemListFragment.instanceRef!!.get()!!
        // Row 0 is the head row, so poem rows are counted by type rather than by position.
        assertTrue(page.tableManager.rows[0] is HomeHeadEntity)
        assertEquals(10, page.tableManager.rows.count { it is PoemEntity })
        // Scrolling to the last row asks for the next page: 10 rows become 20, and the request
        // carries page=2.
        page.tableManager.scrollToEnd()
        assertEquals(20, page.tableManager.rows.count { it is PoemEntity })
        assertEquals("2", TestSupport.query(POEMS, "page"))

        GswParameters.filterPoem.nameStr = "春天"
        GswParameters.filterPoem.subclass = Subclass.Leixing
        // Tab 1 is the poem tab here; the request then carries the tag as tstr, every poem row
        // returned has it in its tag, and the head row shows it as its name.
        filter(1)
        assertEquals("春天", TestSupport.query(POEMS, "tstr"))
        val rows = page.tableManager.rows.filterIsInstance<PoemEntity>()
        assertTrue(rows.size >= 10 && rows.all { "春天" in it.tag })
        assertEquals("春天", (page.tableManager.rows[0] as HomeHeadEntity).nameStr)
    }

    @Test
    fun quotesPageAndFilterByAuthor() {
        val page = FamousListFragment.instanceRef!!.get()!!
        // Every quote row on page 1 has guishu at most 5.
        assertTrue(page.tableManager.rows.filterIsInstance<FamousEntity>().all { it.guishu <= 5 })
        page.tableManager.scrollToEnd()
        assertEquals("2", TestSupport.query(QUOTES, "page"))

        GswParameters.filterFamous.nameStr = "李白"
        GswParameters.filterFamous.subclass = Subclass.Author
        // Tab 2 is the quote tab; an Author filter is sent as astr, and every row left has that
        // author.
        filter(2)
        assertEquals("李白", TestSupport.query(QUOTES, "astr"))
        val rows = page.tableManager.rows.filterIsInstance<FamousEntity>()
        assertTrue(rows.isNotEmpty() && rows.all { it.author == "李白" })
    }

    @Test
    fun authorsPage() {
        val page = AuthorListFragment.instanceRef!!.get()!!
        // The first page holds 10 authors and the next adds 4, for 14.
        assertEquals(10, page.tableManager.rows.count { it is AuthorEntity })
        page.tableManager.scrollToEnd()
        assertEquals(14, page.tableManager.rows.count { it is AuthorEntity })
    }

    @Test
    fun booksPage() {
        val page = BookListFragment.instanceRef!!.get()!!
        page.tableManager.scrollToEnd()
        // Only the total after two pages is checked: 14 books.
        assertEquals(14, page.tableManager.rows.count { it is BookEntity })
    }

    @Test
    fun aJumpToAPageShowsThatPageAlone() {
        // Collects the names of the four row types and skips other rows such as the head row, so
        // the lists of any tab compare by name.
        fun names(table: TableManager?) = table.rows.mapNotNull {
            when (it) {
                is PoemEntity -> it.nameStr
                is FamousEntity -> it.nameStr
                is AuthorEntity -> it.nameStr
                is BookEntity -> it.nameStr
                else -> null
            }
        }
        val poems = PoemListFragment.instanceRef!!.get()!!
        val quotes = FamousListFragment.instanceRef!!.get()!!
        val authors = AuthorListFragment.instanceRef!!.get()!!
        val books = BookListFragment.instanceRef!!.get()!!
        listOf(
            poems.tableManager to poems::onIndexClick, quotes.tableManager to quotes::onIndexClick,
            authors.tableManager to authors::onIndexClick, books.tableManager to books::onIndexClick
        ).forEach { (table, jump) ->
            val firstPage = names(table).size
            // Loads page 2 onto page 1; dropping the first page's count leaves page 2's names
            // alone, e.g. 10 + 10 rows give the last 10.
            table.scrollToEnd()
            val secondPage = names(table).drop(firstPage)
            table!!.scrollToTop()
            // onIndexClick(2) jumps to page 2; after settling, the list must hold exactly page 2's
            // names, not pages 1 and 2 together.
            jump(2)
            TestSupport.settle()
            assertEquals(secondPage, names(table))
        }
    }

    @Test
    fun aRowOfATypeWithNoHolderIsLeftBlank() {
        home.selectPage(1)
        val table = PoemListFragment.instanceRef!!.get()!!.tableManager!!
        // Inserts a row at position 1 with cell type 999, for which the adapter is expected to
        // bind an EmptyViewHolder.
        table.adapter.list.add(1, EmptyEntity().apply { cellType = 999 })
        table.adapter.refreshUI()
        // 300 ms lets the RecyclerView lay out the new row before its holder is looked up.
        TestSupport.settle(300)
        assertTrue(table.recyclerView.findViewHolderForAdapterPosition(1) is EmptyViewHolder)
    }

    @Test
    fun aTabShowsTheServersErrorAndAPullReloads() {
        // Kept so the finally block can put the server address back for the second pull and for
        // later tests.
        val address = System.getProperty("alrilix.server")
        val page = PoemListFragment.instanceRef!!.get()!!
        try {
            // The app reads this property for its server; with this address the request fails, and
            // the list then holds a single EmptyEntity carrying the network error text.
            System.setProperty("alrilix.server", "http://127.0.0.1:1/")
            page.tableManager.pull()
            assertEquals("网络连接失败，请检查网络", (page.tableManager.rows.single() as EmptyEntity).nameStr)
        } finally {
            System.setProperty("alrilix.server", address)
        }
        // With the address restored, a pull reloads page 1's 10 poems in place of the error row.
        page.tableManager.pull()
        assertEquals(10, page.tableManager.rows.count { it is PoemEntity })
    }

    companion object {
        /**
         * The paths TestSupport.query looks up in server.lastQuery; they must equal the paths the
         * app requests, or query returns null.
         */
        const val POEMS = "/api/shiwen/Default240104.aspx"
        const val QUOTES = "/api/mingju/Default231008.aspx"
        const val AUTHORS = "/api/author/Default231008.aspx"
        const val BOOKS = "/api/guwen/Default231008.aspx"
    }
}
