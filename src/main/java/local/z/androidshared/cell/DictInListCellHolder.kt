/*
 * Fills a card row from the DictListEntity at a position: nameStr as title, pinyin as the second
 * line and jieshi as the text. Any empty field hides its label, and this holder sets no tap
 * action.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.DictListEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter

/** A dictionary entry: the word, its reading and its meaning. */
class DictInListCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as DictListEntity
        show(e.nameStr, e.pinyin, e.jieshi)
        applyCard(e)
    }
}
