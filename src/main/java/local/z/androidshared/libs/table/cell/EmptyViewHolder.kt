package local.z.androidshared.libs.table.cell

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder of a row type the list doesn't know. */
class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
