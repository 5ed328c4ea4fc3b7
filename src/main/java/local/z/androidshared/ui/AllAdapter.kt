/*
 * Counts the table's rows plus an optional footer, maps positions to view types, and hands
 * creation, binding and recycling to AllAdapterConfig. The table is held weakly. Once it is gone,
 * binding does nothing and no footer is counted.
 */
package local.z.androidshared.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.lang.ref.WeakReference
import local.z.androidshared.libs.table.TableAdapter
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.libs.table.cell.FootViewHolder
import local.z.androidshared.unit.BaseActivitySharedS2
import org.alrilix.alrilix.AllAdapterConfig

/**
 * The adapter of every list: a row's cellType is its view type, and AllAdapterConfig makes and
 * binds the holders. A paged list ends with the footer row (-99).
 */
class AllAdapter(activity: BaseActivitySharedS2, private val weakTable: WeakReference<TableManager?>) : TableAdapter() {
    val weakActivity = WeakReference(activity)
    private var footCell: WeakReference<FootViewHolder>? = null

    fun setWeakFootCell(ref: WeakReference<FootViewHolder>) {
        footCell = ref
    }

    /**
     * An empty list never gets a footer row, even with load-more on.
     */
    private fun hasFooter() = list.isNotEmpty() && weakTable.get()?.isLoadMoreEnabled() == true

    override fun getItemCount(): Int = list.size + if (hasFooter()) 1 else 0

    /**
     * Any position past the last row is the footer. With 10 rows and load-more on, getItemCount is
     * 11, and position 10 gives FOOTER.
     */
    override fun getItemViewType(position: Int): Int = if (position >= list.size) FOOTER else list[position].cellType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        AllAdapterConfig.onCreateViewHolder(weakActivity, parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Without the table there is nothing to bind against, so the holder keeps its old content.
        val table = weakTable.get() ?: return
        AllAdapterConfig.onBindViewHolder(weakActivity, table, this, holder, position)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        AllAdapterConfig.onViewRecycled(holder)
    }

    companion object {
        const val FOOTER = -99
    }
}
