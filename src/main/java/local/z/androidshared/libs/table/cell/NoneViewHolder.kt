package local.z.androidshared.libs.table.cell

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The holder given when the page is already gone. */
class NoneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
