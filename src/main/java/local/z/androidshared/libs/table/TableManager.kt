package local.z.androidshared.libs.table

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.lang.ref.WeakReference
import local.z.androidshared.libs.table.cell.FootViewHolder
import local.z.androidshared.unit.BaseActivitySharedS2

/**
 * Runs a list page: pull to refresh, the footer row, and asking the delegate for the next page
 * when the end of the list comes into view. The grid has four columns; a row spans all four unless
 * the page sets another spanSizeLookup.
 */
class TableManager(activity: BaseActivitySharedS2, refreshView: View, val recyclerView: RecyclerView) {
    val refreshLayout = refreshView as SwipeRefreshLayout
    val layoutManager = GridLayoutManager(activity, SPAN)
    var delegate: TableDelegate? = null
    var adapter: TableAdapter
        get() = recyclerView.adapter as TableAdapter
        set(value) {
            recyclerView.adapter = value
        }

    private var loadMoreEnabled = false
    private var status = STATUS_IDLE
    private var weakFooter: WeakReference<FootViewHolder>? = null

    init {
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // Every row spans all four columns.
            override fun getSpanSize(position: Int) = SPAN
        }
        recyclerView.layoutManager = layoutManager
        refreshLayout.setOnRefreshListener { delegate?.tableRefresh() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                delegate?.tableScrollChanging(dy)
                // A dy of 0 reports neither direction.
                if (dy > 0) delegate?.tableUp() else if (dy < 0) delegate?.tableDown()
                checkMore()
            }
        })
    }

    /** The footer is in view and more may come: ask for the next page. */
    fun checkMore() {
        // Only one request runs at a time. LOADING blocks until stopLoadMore, NO_MORE blocks until
        // resetNoMore, and nothing loads during a pull refresh.
        if (!loadMoreEnabled || status != STATUS_IDLE || refreshLayout.isRefreshing) return
        val count = recyclerView.adapter?.itemCount ?: return
        // A list of one row has nothing to page past, and the last position must be on screen.
        if (count > 1 && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            // Set before tableMore, so a scroll during the request can't ask again.
            setStatus(STATUS_LOADING)
            delegate?.tableMore()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLoadMoreEnabled(enabled: Boolean) {
        if (loadMoreEnabled == enabled) return
        loadMoreEnabled = enabled
        // A full rebind makes the rows show the new setting.
        recyclerView.adapter?.notifyDataSetChanged()
    }

    fun isLoadMoreEnabled() = loadMoreEnabled

    fun getStatus() = status

    private fun setStatus(s: Int) {
        status = s
        // With the footer reference cleared, the status is kept only here.
        weakFooter?.get()?.setStatus(loadMoreEnabled, status)
    }

    fun setWeakFooter(ref: WeakReference<FootViewHolder>) {
        weakFooter = ref
    }

    fun stopRefresh() {
        refreshLayout.isRefreshing = false
    }

    fun stopLoadMore() {
        // This only leaves LOADING, so a NO_MORE set while loading stays.
        if (status == STATUS_LOADING) setStatus(STATUS_IDLE)
    }

    fun showNoMore() = setStatus(STATUS_NO_MORE)

    fun resetNoMore() {
        setStatus(STATUS_IDLE)
        // the new rows may not fill the screen: look again once they are laid out
        recyclerView.post { checkMore() }
    }

    fun stopScroll() = recyclerView.stopScroll()

    /** Shows the refresh circle and refreshes as a pull would. */
    fun autoRefresh() {
        refreshLayout.isRefreshing = true
        delegate?.tableRefresh()
    }

    fun scrollToTop(smooth: Boolean = false) {
        if (smooth) recyclerView.smoothScrollToPosition(0) else recyclerView.scrollToPosition(0)
    }

    companion object {
        const val SPAN = 4
        const val STATUS_IDLE = 0
        const val STATUS_LOADING = 1
        const val STATUS_NO_MORE = 2
    }
}
