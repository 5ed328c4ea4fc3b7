/*
 * Fills a card row from the FamousEntity at a position: the quote as title, the author with the
 * work under it, no text, and a tap that opens BrowseFamousActivity with newId.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.FamousEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseFamousActivity

/** A quote: its text, then its author and work. */
open class FamousCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as FamousEntity
        // Book-title marks are added only around a source that is present: author "A" with source
        // "B" gives "A《B》", and an empty source gives just "A".
        show(e.nameStr, e.author + if (e.source.isEmpty()) "" else "《${e.source}》", "")
        applyCard(e)
        openOnClick(BrowseFamousActivity::class.java, e.newId)
    }
}
