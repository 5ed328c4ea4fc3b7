/*
 * Fills a card row from the PoemEntity at a position and makes a tap open BrowsePoemActivity with
 * its newId.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.PoemEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowsePoemActivity

class PoemCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as PoemEntity
        // Empty parts are skipped before joining: dynasty "X" and author "Y" give "X·Y", only an
        // author gives "Y", and neither gives "", which show hides.
        show(e.nameStr, listOf(e.chaodai, e.author).filter { it.isNotEmpty() }.joinToString("·"), e.cont)
        applyCard(e)
        openOnClick(BrowsePoemActivity::class.java, e.newId)
    }
}
