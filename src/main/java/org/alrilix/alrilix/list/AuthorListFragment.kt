/*
 * Shows a paged grid of authors fetched through HomeListModel and rendered by a TableManager and
 * its adapter. onCreateView builds the loading view and table, then initPage calls getCont when
 * the list is empty. getCont sends the page index and author filter to the model. The authorList
 * and netStatusAuthor observers either replace or extend the adapter list, then call reset. The
 * fields index, append and byPage are shared by getCont, tableMore, tableRefresh and onIndexClick,
 * and decide which page is requested and whether results are appended.
 */
package org.alrilix.alrilix.list

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared
import local.z.androidshared.R
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.dp
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.libs.table.TableAdapter
import local.z.androidshared.libs.table.TableDelegate
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.LoadingView
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.data_model.HomeListModel

class AuthorListFragment : BaseFragment(), TableDelegate {

    var loadingView: LoadingView? = null
    var tableManager: TableManager? = null
    lateinit var model: HomeListModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Published as a weak reference, so the companion can reach the current fragment without
        // keeping it alive.
        instanceRef = WeakReference(this)
        model = ViewModelProvider(this).get(HomeListModel::class.java)

        model.authorList.observe(this) {
            tableManager?.recyclerView?.apply {
                // Keeps only the first decoration and removes every later one, so repeated
                // emissions do not stack simpleDecoration.
                while (itemDecorationCount > 1) {
                    removeItemDecorationAt(itemDecorationCount - 1)
                }
                //给简单模式加个背景
                if (Shared.isSimpleMode) {
                    addItemDecoration(simpleDecoration)
                    // Position 0 takes span size 4 and every other item takes 1. With four
                    // columns, positions 1–4 share the second row.
                    tableManager!!.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (position) {
                                0 -> 4
                                else -> 1
                            }
                        }
                    }
                } else {
                    // Outside simple mode every item takes span size 4, one item per row.
                    tableManager!!.layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return 4
                        }
                    }
                }
            }


            // Page 1 or a jump replaces the list; more pages are appended to what is already shown.
            if (!append) {
                tableManager?.adapter?.list?.clear()
            }
            tableManager?.adapter?.list?.addAll(it)
            reset()
        }

        model.netStatusAuthor.observe(this) {
            loadingView?.showCont()
            // Any status other than "OK" is shown as an error entry of height 100 that replaces
            // the whole list.
            if (it != "OK") {
                //网络异常
                tableManager?.adapter?.list?.clear()
                EmptyEntity().apply {
                    nameStr = it
                    height = 100
                }?.run { tableManager?.adapter?.list?.add(this) }

                tableManager?.adapter?.refreshUI()
            }
        }

    }
    var simpleDecoration=ShortDecoration( Shared.instance.resources.getDimensionPixelSize(R.dimen.cardRadius))
    class ShortDecoration(val cardRadius:Int):RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter as TableAdapter
            // Position 0 spans the full row and gets no styling. Views without an adapter position
            // (-1) are skipped too.
            if (childAdapterPosition <= 0) {
                //第一项占满整行，跳过
                return
            }


            // Only ColorLinearLayout items are restyled. Padding is reset first because views are
            // recycled between columns.
            val root = view as? ColorLinearLayout ?: return

            //恢复默认padding
            view.setPadding(dp(2), dp(15), dp(2), dp(15))

            //四列网格：两端列留出外边距，中间两列加大内侧padding
            if ((childAdapterPosition-1) % 4 == 0) {
                // Positions 1, 5, 9 are the first column and get a left margin. Positions 4, 8 are
                // the last column and get a right margin. Positions 2, 6 get a wider left padding,
                // and positions 3, 7 a wider right padding.
                outRect.left = dp(12)
            } else if (childAdapterPosition % 4 == 0) {
                outRect.right = dp(12)
            } else if ((childAdapterPosition + 2) % 4 == 0) {
                view.setPadding(dp(8), dp(15), dp(2), dp(15))
            } else if ((childAdapterPosition + 1) % 4 == 0) {
                view.setPadding(dp(2), dp(15), dp(8), dp(15))
            }
            //四个角的项使用圆角背景
            if (childAdapterPosition == 1) {
                // Corner rounding depends on list size. With 13 entries (position 0 plus 12
                // cells), 1 is top-left, 4 is top-right, 9 is bottom-left and 12 is bottom-right.
                root.setBg(CSInfo(ColorShared.Name.ban.name, topLeftRadius = cardRadius))
            } else if (childAdapterPosition == 4) {
                root.setBg(CSInfo(ColorShared.Name.ban.name, topRightRadius = cardRadius))
            } else if (childAdapterPosition == adapter.list.size - 4) {
                root.setBg(CSInfo(ColorShared.Name.ban.name, bottomLeftRadius = cardRadius))
            } else if (childAdapterPosition == adapter.list.size - 1) {
                root.setBg(CSInfo(ColorShared.Name.ban.name, bottomRightRadius = cardRadius))
            } else {
                root.setBg(ColorShared.Name.ban.name)

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent, so layout params come from the layout itself rather than the
        // container.
        val result = inflater.inflate(R.layout.list_fragment, null)
        result.findViewById<View>(R.id.empty_area).visibility = View.GONE
        loadingView = result.findViewById(R.id.loading_view)
        loadingView!!.apply {
            type = 5
            // On retry, a page past the first is appended and page 1 replaces the list.
            listener = { getCont(index > 1) }
        }

        val homeActivity = activity as HomeActivity
        tableManager = TableManager(
            homeActivity,
            result!!.findViewById(R.id.refresh_layout),
            result.findViewById(R.id.list_view)
        ).also { it.adapter = AllAdapter(homeActivity, WeakReference(it)) }


        tableManager!!.delegate = this
        initPage()

        return result!!
    }

    override fun getCont(append: Boolean) {
        // Clamps index to at least 1, so 0 or negative pages are never requested.
        if (index < 1) {
            index = 1
        }
        // Stored for the authorList observer, which clears the list only when append is false.
        this.append = append
        val params = MyHttpParams().apply {
            put("page", index)
            put("c", GswParameters.filterAuthor.nameStr)
        }
        model.asynGetAuthor(params, index)

    }

    override fun tableMore() {
        // Load-more moves to the next page and appends its results.
        index++
        getCont(true)
    }

    override fun tableRefresh() {
        // After onIndexClick sets byPage, one refresh keeps the chosen page and clears the flag.
        // Any other refresh returns to page 1.
        if (byPage) {
            byPage = false
        } else {
            index = 1
        }
        getCont(false)
    }

    fun onIndexClick(i: Int) {
        loadingView?.showCont()
        index = i
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }

    /** 重置加载管理器 */
    fun reset() {
        tableManager?.apply {
            stopRefresh()
            stopLoadMore()
            adapter.notifyDataSetChanged()
            // A list holding exactly one entry gets a tappable error entry that calls
            // toReset(false). The early return skips the load-more setup.
            if (adapter.list.size == 1) {
                EmptyEntity().apply {
                    nameStr = "网络异常，稍候重试"
                    onPress = { toReset(false) }
                    height = dp(300)
                }.run {
                    adapter.list.add(this)
                }
                adapter.refreshUI()
                return
            }
            // Simple mode disables load-more. Otherwise authorHasNext decides between the "more"
            // and "no more" footer states.
            if (Shared.isSimpleMode) {
                setLoadMoreEnabled(false)
            } else {
                setLoadMoreEnabled(true)
                if (model.authorHasNext)
                    resetNoMore()
                else
                    showNoMore()
            }
        }
    }

    fun toReset(clearFilter: Boolean) {
        //作为强制刷新的方法
        index = 1
        if (clearFilter) {
            // Clearing the shared filter empties the "c" parameter that getCont sends.
            GswParameters.filterAuthor.subclass = ConstShared.Subclass.Undefined
            GswParameters.filterAuthor.nameStr = ""
        }

        // Stopping the scroll first keeps a running fling from carrying the list away from
        // position 0.
        tableManager?.stopScroll()

        tableManager?.layoutManager?.scrollToPosition(0)

        tableManager?.autoRefresh()

        getCont(false)
    }

    override fun tableDown() {

    }

    override fun tableUp() {

    }

    fun initPage() {
        // loadingView is set only in onCreateView, so any earlier call does nothing.
        if (loadingView == null) return

        if (tableManager?.adapter?.list?.isEmpty() == true) {
            loadingView!!.showLoad(true)
            getCont(false)
        }else{
            loadingView!!.showCont()
        }
    }

    companion object {
        /**
         * Holds the most recent instance set in onCreate. Callers must handle a null or cleared
         * reference.
         */
        var instanceRef: WeakReference<AuthorListFragment>? = null
    }
}
