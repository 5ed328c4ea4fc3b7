/*
 * Shows a paged list of search results inside HomeActivity, fed by HomeListModel through two
 * LiveData streams observed in onCreate. A mingjuList emission replaces the adapter rows and calls
 * reset to settle the loading view and the no-more footer, while a netStatusWord emission other
 * than "OK" swaps the rows for one message row. onCreateView builds loadingView and tableManager,
 * which the other methods use. Load-more, pull-to-refresh, page clicks, resets and the retry
 * button all funnel into getCont, which builds request parameters from the shared
 * GswParameters.filterWord and asks the model to load.
 */
package org.alrilix.alrilix.list

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import local.z.androidshared.ColorNameShared
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.gushiwen.GswParameters
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.libs.table.TableDelegate
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.tools.MyColor
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.LoadingView
import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.R
import org.alrilix.alrilix.cell.HeadCellHolder
import org.alrilix.alrilix.data.entity_db.HomeRecEntity
import org.alrilix.alrilix.data_model.HomeListModel

/**
 * 名句搜索结果列表页。
 */
class MingjuListFragment : BaseFragment(), TableDelegate {

    /**
     * Scoped to this fragment through ViewModelProvider, so it is obtained once in onCreate before
     * any observer needs it.
     */
    lateinit var model: HomeListModel
    var loadingView: LoadingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(this).get(HomeListModel::class.java)
        model.mingjuList.observe(this) {
            // Each emission replaces the rows: the list is cleared and then filled with the whole
            // emitted list.
            tableManager?.adapter?.list?.clear()
            tableManager?.adapter?.list?.addAll(it)
            reset()
        }
        model.netStatusWord.observe(this) {
            // Any status ends the loading state; only a non-"OK" text clears the rows and leaves
            // one EmptyEntity of height 100 that carries the text.
            loadingView!!.showCont()
            if (it != "OK") {
                tableManager?.adapter?.list?.clear()
                val entity = EmptyEntity()
                entity.nameStr = it
                entity.height = 100
                tableManager?.adapter?.list?.add(entity)
                tableManager?.adapter?.refreshUI()
            }
        }
    }

    /**
     * Null until onCreateView runs, so every use goes through a safe call.
     */
    var tableManager: TableManager? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.list_fragment, null)
        loadingView = v.findViewById(R.id.loading_view)
        loadingView!!.setType(2)
        // Retry re-requests the current page and appends once past page one, e.g. index 3 gives
        // getCont(true).
        loadingView!!.setListener {
            getCont(index > 1)
        }

        val homeActivity = activity as HomeActivity
        val refreshLayout = v.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        val listView = v.findViewById<RecyclerView>(R.id.listView)
        val adapter = AllAdapter(homeActivity)
        tableManager = TableManager(homeActivity, refreshLayout, listView, adapter).apply {
            setDelegate(this@MingjuListFragment)
        }
        // Fragment.view is still null inside onCreateView, so the new root is passed in, and
        // autoRefresh is false because the adapter is still empty.
        initColor(false, v)

        return v
    }

    fun initPage() {
        // Does nothing before the view exists; with no rows it loads the current index without
        // appending, otherwise it just shows the content.
        if (loadingView == null) return
        if (tableManager?.adapter?.list?.isEmpty() == true) {
            loadingView!!.showLoad()
            getCont(false)
        } else {
            loadingView!!.showCont()
        }
    }

    override fun tableDown() {
    }

    override fun tableUp() {
    }

    override fun tableMore() {
        // index is advanced before the request, so the model receives the next page with append
        // set.
        index++
        getCont(true)
    }

    override fun tableRefresh() {
        // byPage is set by onIndexClick, so the first refresh after a page pick keeps that index
        // and clears the flag; any other refresh goes back to page 1.
        if (byPage) {
            byPage = false
        } else {
            index = 1
        }
        getCont(false)
    }

    fun onIndexClick(p: Int) {
        index = p
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }

    /**
     * Repaints with the current theme colors; header arrows are tinted only when the holder at
     * position 0 is attached and is a HeadCellHolder.
     */
    fun initColor(autoRefresh: Boolean = true, root: View? = view) {
        root?.findViewById<ConstraintLayout>(R.id.listRoot)?.setBackgroundColor(MyColor.getNowColor(ColorNameShared.background.name))
        root?.findViewById<LoadingView>(R.id.loading_view)?.setBackgroundColor(MyColor.getNowColor(ColorNameShared.background.name))
        tableManager?.swipeRefreshLayout?.apply {
            setColorSchemeColors(MyColor.getNowColor(ColorNameShared.swipeLoading.name))
            setProgressBackgroundColorSchemeColor(MyColor.getNowColor(ColorNameShared.ban.name))
        }
        val headHolder = tableManager?.recyclerView?.findViewHolderForAdapterPosition(0)
        if(headHolder is HeadCellHolder){
            headHolder.customExpandTabView?.headArrs?.forEach {
                it.imageTintList = ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.link.name))
            }
        }
        if (autoRefresh) tableManager?.adapter?.refreshUI()
    }

    fun toReset(clearID: Boolean) {
        index = 1
        // Clearing sets specialType to -1, which matches no branch in getCont, so only the page
        // number is sent.
        if (clearID) {
            GswParameters.filterWord.page = 1
            GswParameters.filterWord.specialType = -1
            GswParameters.filterWord.nameStr = ""
        }
        tableManager?.stopScroll()
        tableManager?.autoRefresh()
        getCont(false)
    }

    fun reset() {
        // A null or empty list shows the nothing state.
        if (model.mingjuList.value.isNullOrEmpty()) {
            loadingView!!.showNothing()
        } else {
            loadingView!!.showCont()
        }
        tableManager?.also {
            it.stopRefresh()
            it.stopLoadMore()
            it.refreshUI()
            // mingjuHasNext decides whether load-more is re-armed or the no-more footer is shown.
            if (model.mingjuHasNext) {
                it.resetNoMore()
            } else {
                it.showNoMore()
            }
        }
    }

    override fun getCont(append: Boolean) {
        // Clamps the page number, e.g. 0 or -2 becomes 1.
        if (index <= 0) index = 1
        val mem = HomeRecEntity()
        mem.type = 1
        val p = MyHttpParams().apply {
            put("page", index)
        }
        // Types 0 to 3 each send the trimmed text under their own key and save an untrimmed
        // history record through ThreadTool.post; any other type sends only the page and saves
        // nothing.
        when (GswParameters.filterWord.specialType) {
            0 -> {
                p.put("tstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    mem.nameStr = GswParameters.filterWord.nameStr
                    mem.specialType = 0
                    HomeRecEntity.addRec(mem)
                }
            }
            1 -> {
                p.put("astr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    mem.nameStr = GswParameters.filterWord.nameStr
                    mem.specialType = 1
                    HomeRecEntity.addRec(mem)
                }
            }
            2 -> {
                p.put("cstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    mem.nameStr = GswParameters.filterWord.nameStr
                    mem.specialType = 2
                    HomeRecEntity.addRec(mem)
                }
            }
            3 -> {
                p.put("xstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    mem.nameStr = GswParameters.filterWord.nameStr
                    mem.specialType = 3
                    HomeRecEntity.addRec(mem)
                }
            }
        }
        model.asynGetWord(p, append)
    }
}
