package local.z.androidshared.libs.table

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.data.entity.ListEntity

/** The rows of a TableManager's list. */
abstract class TableAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val list = mutableListOf<ListEntity>()

    /**
     * Every row is bound again, and no change is animated.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshUI() = notifyDataSetChanged()

    /** Binds every row again, so the rows take the current skin. */
    @SuppressLint("NotifyDataSetChanged")
    fun refreshStyle() = notifyDataSetChanged()
}
