/*
 * Binds a placeholder row from an EmptyEntity: its message, its own row height and an optional tap
 * action.
 */
package local.z.androidshared.cell

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.R
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.ui.AllAdapter

/** A message row; a tap runs its onPress (a retry). */
class EmptyCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView = itemView.findViewById(R.id.title)

    fun fillCell(position: Int, adapter: AllAdapter) {
        // The as? cast gives null for any other entity; the row then gets an empty label and
        // height 0, which collapses it.
        val e = adapter.list[position] as? EmptyEntity
        label.text = e?.nameStr ?: ""
        itemView.layoutParams = itemView.layoutParams.apply { height = e?.height ?: 0 }
        val press = e?.onPress
        // The listener is cleared when there is no onPress, so a recycled holder keeps no tap
        // action from the row it showed before.
        if (press == null) itemView.setOnClickListener(null) else itemView.setOnClickListener { press() }
    }
}
