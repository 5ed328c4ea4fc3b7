/*
 * Launches HomeActivity on a reset state and follows the consent flow. Before agreement the dialog
 * text shows, the d9 pager has no adapter and law is false. After agreement law is stored, the
 * five tabs appear and four history rows are seeded. A second launch finds law set and builds the
 * pager without the dialog.
 */
package org.alrilix.alrilix

import androidx.viewpager.widget.ViewPager
import local.z.androidshared.Shared
import local.z.androidshared.tools.SharePreferenceTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The consent on the first start, the page it sets up, and a second start without it. */
@RunWith(RobolectricTestRunner::class)
class FirstStartTest {
    @Before
    fun setUp() = TestSupport.reset()

    @Test
    fun consentSetsUpThePageAndIsAskedOnce() {
        val first = TestSupport.launch()
        val home = first.get()
        assertTrue(TestSupport.screenTexts(home).contains("用户协议与隐私政策"))
        assertNull("no pager before consent", home.findViewById<ViewPager>(R.id.d9).adapter)
        assertFalse(SharePreferenceTool.getBool("law", false))

        TestSupport.agree(home)
        assertTrue(SharePreferenceTool.getBool("law", false))
        assertFalse(TestSupport.screenTexts(home).contains("用户协议与隐私政策"))
        assertEquals(5, home.getPageAdapter().count)
        assertTrue(TestSupport.screenTexts(home).containsAll(listOf("推荐", "诗文", "名句", "作者", "古籍")))
        // a fresh install seeds four history rows
        val history = TestSupport.db { Shared.db.history().list() }.map { it.nameStr }
        assertEquals(listOf("劝学", "诗文", "诗经", "李白"), history)

        // The first activity is destroyed so that the second launch is a new instance reading the
        // stored flag.
        first.pause().stop().destroy()
        val second = TestSupport.launch()
        assertFalse(TestSupport.screenTexts(second.get()).contains("用户协议与隐私政策"))
        assertEquals(5, second.get().getPageAdapter().count)
    }
}
