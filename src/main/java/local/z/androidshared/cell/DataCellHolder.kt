package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter

/** A data row: a title and the line under it. */
class DataCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as SimpleEntity
        // Title and line only. The empty cont hides the text label, and this row sets no tap
        // action.
        show(e.title, e.sub, "")
        applyCard(e)
    }
}
