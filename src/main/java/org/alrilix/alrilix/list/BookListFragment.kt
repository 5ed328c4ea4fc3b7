/*
 * Shows a paged list of books for the current book filter, fetching pages through HomeListModel
 * and rebuilding the table from its LiveData. Pull-to-refresh, load-more, retry taps, page jumps
 * and filter resets all end in getCont. getCont records the page index and an append flag, then
 * asks the model for that page. The bookList observer reads that flag to replace or extend the
 * adapter list, and reset then settles the refresh and load-more state. ShortDecoration draws the
 * rows after the first as inset cards in simple mode.
 */
package org.alrilix.alrilix.list

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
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

class BookListFragment : BaseFragment() , TableDelegate {
    lateinit var model : HomeListModel
    /**
     * Built once per fragment so the bookList observer can remove and re-add this same instance.
     */
    var simpleDecoration = ShortDecoration(Shared.instance.resources.getDimensionPixelSize(R.dimen.cardRadius))
    var loadingView: LoadingView? = null
    var tableManager: TableManager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation, so it points at the most recently created fragment; being weak,
        // it does not keep a destroyed fragment alive.
        instanceRef = WeakReference(this)
        model = ViewModelProvider(this)[HomeListModel::class.java]
        model.bookList.observe(this) {

            // Each emission adds simpleDecoration again, so trimming back to the first decoration
            // stops copies piling up and drops it once simple mode is off.
            tableManager?.recyclerView?.also{ v ->

                //只保留第一个装饰
                while(v.itemDecorationCount>1){
                    v.removeItemDecorationAt(v.itemDecorationCount-1)
                }

                if(Shared.isSimpleMode)v.addItemDecoration(simpleDecoration)

            }

            // Page 1 or a page jump replaces the list while more pages append, so a refresh or a
            // jump never keeps stale rows.
            if(!append) tableManager?.adapter?.list?.clear()
            tableManager?.adapter?.list?.addAll(it)
            reset()
        }
        // Any value other than "OK" becomes the text of a single message row that replaces the
        // list; "OK" only reveals the content.
        model.netStatusBook.observe(this) {
            loadingView?.showCont()
            if(it!="OK"){
                tableManager?.adapter?.list?.clear()
                val e = EmptyEntity()
                e.nameStr = it
                e.height = 100
                tableManager?.adapter?.list?.add(e)
                tableManager?.adapter?.refreshUI()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.list_fragment, null)

        root.findViewById<View>(R.id.empty_area).visibility = View.GONE

        loadingView = root.findViewById(R.id.loading_view)
        loadingView!!.type = 5
        // The retry appends when past the first page: at index 3 it calls getCont(true) for page
        // 3, while at index 1 it reloads page 1 with getCont(false).
        loadingView!!.listener = { getCont(index > 1) }



        // The cast throws if the fragment is attached to any other activity.
        val homeActivity = activity as HomeActivity
        tableManager = TableManager(
            homeActivity,
            root.findViewById(R.id.refresh_layout),
            root.findViewById(R.id.list_view)
        )
        tableManager!!.adapter = AllAdapter(homeActivity,WeakReference(tableManager))
        tableManager!!.delegate = this
        initPage()
        return root
    }

    override fun tableUp(){
    }

    override fun tableDown(){
    }

    override fun tableScrollChanging(dy: Int) {
        super.tableScrollChanging(dy)
    }




    fun initPage(){
        if(loadingView==null)return
        // Only an empty adapter triggers the first fetch; otherwise the existing rows are shown as
        // they are.
        if(tableManager?.adapter?.list?.isEmpty()==true){
            loadingView!!.showLoad()
            getCont(false)
        }else{
            loadingView!!.showCont()
        }
    }

    override fun getCont(append : Boolean) {
        // Index 0 or a negative index still requests page 1.
        if(index < 1)index=1
        // Kept for the bookList observer, which runs later when the model delivers the page.
        this.append = append
        val params = MyHttpParams()
        params.put("page", index)
        params.put("type",GswParameters.filterBook.nameStr)
        model.asynGetBook(params,index)
    }

    override fun tableMore(){
        index += 1
        getCont(true)
    }

    override fun tableRefresh() {
        // A page jump sets byPage before autoRefresh; if that refresh reaches here, the flag is
        // consumed once so the chosen page is kept instead of being reset to 1.
        if(byPage) byPage = false
        else index = 1
        getCont(false)
    }

    /**
     * Loads the chosen page as a replacement for the current rows rather than appending to them.
     */
    fun onIndexClick(pageIndex: Int) {
        loadingView?.showCont()
        this.index = pageIndex
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }

    /**
     * With clear true the filter is wiped, so the next request sends an empty type; the retry row
     * passes false and keeps the filter.
     */
    fun toReset(clear : Boolean){
        index = 1
        if(clear){
            GswParameters.filterBook.subclass = ConstShared.Subclass.Undefined
            GswParameters.filterBook.nameStr = ""
        }
        tableManager?.stopScroll()
        tableManager?.layoutManager?.scrollToPosition(0)
        tableManager?.autoRefresh()
        getCont(false)
    }

    fun reset(){
        tableManager?.also {
            it.stopRefresh()
            it.stopLoadMore()
            it.adapter?.notifyDataSetChanged()

            // When exactly one row remains, a retry row is appended and the method returns early,
            // leaving load-more and the loading view untouched.
            if(it.adapter?.list?.size==1){
                val e = EmptyEntity()
                e.nameStr = "网络异常，稍候重试"
                e.onPress = { toReset(false) }
                e.height = dp(300)
                it.adapter?.list?.add(e)
                it.adapter?.refreshUI()
                return
            }

            if(Shared.isSimpleMode){
                it.setLoadMoreEnabled(false)
            }else{
                it.setLoadMoreEnabled(true)
                // The footer shows no-more when model.bookHasNext is false and is reset otherwise.
                if(model.bookHasNext)it.resetNoMore()else it.showNoMore()
            }
        }

        loadingView?.showCont()
    }


    /**
     * Row 0 keeps its default offsets and background; every later row is inset 12dp on each side.
     */
    class ShortDecoration(val cardRadius : Int) : RecyclerView.ItemDecoration(){
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter as TableAdapter
            if(childAdapterPosition> 0){
                outRect.left = dp(12)
                outRect.right = dp(12)

                (view as? ColorLinearLayout)?.apply {
                    // With 5 rows, row 1 rounds its top corners, row 4 its bottom corners, and
                    // rows 2 and 3 stay square; with 2 rows, row 1 matches the first branch and
                    // gets only top corners.
                    when(childAdapterPosition){
                        1 -> setBg(CSInfo(ColorShared.Name.ban.name, topLeftRadius = cardRadius, topRightRadius = cardRadius))
                        adapter.list.size-1 -> setBg(CSInfo(ColorShared.Name.ban.name, bottomLeftRadius = cardRadius, bottomRightRadius = cardRadius))
                        else -> setBg(ColorShared.Name.ban.name)
                    }
                }
            }
        }
    }

    companion object {
        var instanceRef: WeakReference<BookListFragment>? = null
    }
}
