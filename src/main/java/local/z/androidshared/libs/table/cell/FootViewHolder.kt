package local.z.androidshared.libs.table.cell

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.ColorShared
import local.z.androidshared.R
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/** The last row of a paged list: loading, no more, or the hint to pull for more. */
class FootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val label: TextView = itemView.findViewById(R.id.foot_label)

    /**
     * When enabled is false the text is cleared, but the row stays. Any status other than loading
     * or no-more shows the pull hint.
     */
    fun setStatus(enabled: Boolean, status: Int) {
        label.setTextColor(ColorTool.getNowColor(ColorShared.Name.black999.name))
        label.text = when {
            !enabled -> ""
            status == TableManager.STATUS_LOADING -> "正在加载..."
            status == TableManager.STATUS_NO_MORE -> "没有更多了"
            else -> "上拉加载更多"
        }
    }
}
