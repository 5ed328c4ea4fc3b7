package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.ui.AllAdapter

/** A title line between the rows of a list. */
class SimpleTitleCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, adapter: AllAdapter) {
        val e = adapter.list[position] as SimpleEntity
        // No card background and no tap action: only the title shows, and the sub and text stay
        // hidden.
        show(e.title, "", "")
    }
}
