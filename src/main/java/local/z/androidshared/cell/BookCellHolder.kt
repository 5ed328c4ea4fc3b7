/*
 * Fills a card row from the BookEntity at a position and makes a tap open BrowseBookActivity with
 * its idjm.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.BookEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseBookActivity

open class BookCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as BookEntity
        // Empty parts are dropped before joining: dynasty "X" and type "Y" give "X·Y", an empty
        // type gives "X", and both empty give "", which show hides.
        show(e.nameStr, listOf(e.chaodai, e.type).filter { it.isNotEmpty() }.joinToString("·"), e.cont)
        applyCard(e)
        openOnClick(BrowseBookActivity::class.java, e.idjm)
    }
}
