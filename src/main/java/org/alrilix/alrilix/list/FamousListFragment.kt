/*
 * Shows a paged, filterable list that HomeListModel fetches, inside a RecyclerView run by
 * TableManager, which calls back into this fragment for refresh and load-more. Every fetch goes
 * through getCont. It records whether the result should be appended, builds the request from the
 * page index and the shared filter in GswParameters.filterFamous, and stores that filter as a
 * suggestion. Results arrive through the LiveData observers set up in onCreate. They fill the
 * adapter list, and reset then settles the refresh, load-more and placeholder state. Whenever
 * scrolling stops, saveHistory writes the filter, page and scroll position to the history table.
 */
package org.alrilix.alrilix.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import local.z.androidshared.ConstShared
import local.z.androidshared.R
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.data.entity_db.HistoryEntity
import local.z.androidshared.dp
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.libs.table.TableDelegate
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.StringTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.LoadingView

import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity
import org.alrilix.alrilix.data_model.HomeListModel

/**
 * Acts as the TableManager delegate, so the manager's refresh and load-more gestures arrive in
 * tableRefresh and tableMore.
 */
class FamousListFragment : BaseFragment(), TableDelegate {
    
    lateinit var model: HomeListModel
    var tableManager: TableManager? = null
    var loadingView: LoadingView? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Publishes this instance through the companion's weak reference, which does not keep the
        // fragment alive.
        instanceRef = WeakReference(this)
        
        model = ViewModelProvider(this).get(HomeListModel::class.java)
        model.mingjuList.observe(this) { list ->
            if (!append) tableManager?.adapter?.list?.clear()
            tableManager?.adapter?.list?.addAll(list)
            reset()
        }
        
        // The loading view is switched to content for every status word. Any word other than "OK"
        // replaces the whole list with a single 100-high placeholder showing that word.
        model.netStatusWord.observe(this) {
            loadingView!!.showCont()
            if (it != "OK") {
                tableManager?.adapter?.list?.clear()
                val empty = EmptyEntity()
                empty.nameStr = it
                empty.height = 100
                tableManager?.adapter?.list?.add(empty)
                tableManager?.adapter?.refreshUI()
            }
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the layout is not attached to the container here.
        val root = inflater.inflate(R.layout.list_fragment, null)
        root.findViewById<View>(R.id.empty_area).visibility = View.GONE
    
        loadingView = root.findViewById(R.id.loading_view)
        loadingView!!.type = 2
        // A retry from the loading view repeats the current page and appends only beyond page 1.
        // At index 3 it calls getCont(true); at index 1 it calls getCont(false).
        loadingView!!.listener = {
            getCont(index > 1)
        }
    
        val act = activity as HomeActivity
        val refreshLayout : View = root.findViewById(R.id.refresh_layout)
        val recyclerView : RecyclerView = root.findViewById(R.id.list_view)
        tableManager = TableManager(act, refreshLayout, recyclerView)
        // The adapter receives only a weak reference to its manager.
        tableManager!!.adapter = AllAdapter(act, WeakReference(tableManager))
        tableManager!!.delegate = this
    
        // Saves a history entry each time the list comes to rest after scrolling.
        tableManager!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    saveHistory()
                }
            }
        })
        initPage()
    
        return root
    }
    
    fun initPage() {
        // Does nothing until onCreateView has set loadingView. After that, it shows the loader and
        // fetches only while the adapter list is empty.
        if (loadingView == null) return
        val list = tableManager?.adapter?.list
        if (list != null && list.isEmpty()) {
            loadingView!!.showLoad()
            getCont(false)
        } else {
            loadingView!!.showCont()
        }
    }
    
    override fun tableDown() {
    
    }

    /**
     * Load-more always asks for the next page and appends to the rows already shown.
     */
    override fun tableMore() {
        index += 1
        getCont(true)
    }

    override fun tableRefresh() {
        // A refresh that finds byPage set, as onIndexClick leaves it, clears the flag and keeps
        // the chosen index. Any other refresh starts again from page 1.
        if (byPage) {
            byPage = false
        } else {
            index = 1
        }
        getCont(false)
    }
    
    override fun tableUp() {

    }

    /**
     * Jumps to a given page. byPage stops a refresh triggered meanwhile from resetting index to 1.
     */
    fun onIndexClick(indexIn: Int) {
        loadingView?.showCont()
        index = indexIn
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }
    
    fun toReset(force: Boolean) {
        index = 1
        // A forced reset clears the filter to Undefined with an empty name. getCont then falls
        // into its else branch and sends only the page number.
        if (force) {
            GswParameters.filterFamous.subclass = ConstShared.Subclass.Undefined
            GswParameters.filterFamous.nameStr = ""
        }
        tableManager?.stopScroll()
        tableManager?.autoRefresh()
        getCont(false)
    }
    
    fun reset() {
        // Stops both refresh and load-more before anything else, so the spinners end whichever way
        // the result turns out.
        val tm = tableManager ?: return
        tm.stopRefresh()
        tm.stopLoadMore()
        tm.adapter.notifyDataSetChanged()
        // When the list holds exactly one item, a 300dp placeholder is appended. Pressing it calls
        // toReset(false), which reloads page 1 and keeps the current filter.
        if (tm.adapter.list.size == 1) {
            tm.adapter.list.add(EmptyEntity().apply {
                nameStr = "网络异常，稍候重试"
                onPress = { toReset(false) }
                height = dp(300)
            })
            tm.adapter.refreshUI()
        } else if (model.mingjuHasNext) {
            with(tm) {
                setLoadMoreEnabled(true)
                resetNoMore()
            }
        } else {
            tm.showNoMore()
        }
    }
    
    override fun getCont(more: Boolean) {
        // Clamps index to at least 1, so a page of 0 or below is requested as page 1.
        if (index < 1) index = 1
        append = more
        //存储关键词
        val suggest = HomeSuggestEntity()
        suggest.categoryStr = ConstShared.Category.Famous.name
        val mp = MyHttpParams()
        mp.put("page", index)
        // The subclass picks the request key for the trimmed filter name: Leixing sends tstr,
        // Chaodai cstr, Author astr and Xingshi xstr. Each of these also stores the name and
        // subclass as a suggestion inside a posted block. Undefined and any other subclass add no
        // filter key and no suggestion.
        when (GswParameters.filterFamous.subclass) {
            ConstShared.Subclass.Leixing -> {
                mp.put("tstr", GswParameters.filterFamous.nameStr.trim())
                ThreadTool.post {
                    suggest.nameStr = GswParameters.filterFamous.nameStr.trim()
                    suggest.subclassStr = ConstShared.Subclass.Leixing.name
                    HomeSuggestEntity.addSuggest(suggest)
                }
            }
            ConstShared.Subclass.Chaodai -> {
                mp.put("cstr", GswParameters.filterFamous.nameStr.trim())
                ThreadTool.post {
                    suggest.nameStr = GswParameters.filterFamous.nameStr.trim()
                    suggest.subclassStr = ConstShared.Subclass.Chaodai.name
                    HomeSuggestEntity.addSuggest(suggest)
                }
            }
            ConstShared.Subclass.Author -> {
                mp.put("astr", GswParameters.filterFamous.nameStr.trim())
                ThreadTool.post {
                    suggest.nameStr = GswParameters.filterFamous.nameStr.trim()
                    suggest.subclassStr = ConstShared.Subclass.Author.name
                    HomeSuggestEntity.addSuggest(suggest)
                }
            }
            ConstShared.Subclass.Xingshi -> {
                mp.put("xstr", GswParameters.filterFamous.nameStr.trim())
                ThreadTool.post {
                    suggest.nameStr = GswParameters.filterFamous.nameStr.trim()
                    suggest.subclassStr = ConstShared.Subclass.Xingshi.name
                    HomeSuggestEntity.addSuggest(suggest)
                }
            }
            else -> {
            
            }
        }
        // The index is passed along so the result can be matched to its page.
        model.asynGetWord(mp, index)
    }
    
    override fun onPause() {
        super.onPause()

    }
    
    fun saveHistory() {
        // The scroll position is read here, on the main thread that lays the list out.
        val firstPosition = tableManager?.layoutManager?.findFirstVisibleItemPosition() ?: -1
        val firstOffsetY = tableManager?.layoutManager?.getChildAt(0)?.y?.toInt() ?: 0
        ThreadTool.post {
            // Skips saving when the table is gone or no filter name is set.
            if (tableManager == null || GswParameters.filterFamous.nameStr.isEmpty()) return@post
            // Reuses the stored entry for the same filter name, category and subclass, if there is
            // one. Otherwise it starts a new entity.
            val history = Shared.db.history().getSpecialOne(
                GswParameters.filterFamous.nameStr,
                ConstShared.Category.Famous.name,
                GswParameters.filterFamous.subclass.name
            )?: HistoryEntity(ConstShared.Category.Special)
            // Names that AppTool.isSpecial accepts are stored as they are; all others are joined
            // with their category and subclass.
            history.nameStr = if (AppTool.isSpecial(GswParameters.filterFamous.nameStr)) {
                GswParameters.filterFamous.nameStr
            } else {
                StringTool.getJoinedFilterName(
                    ConstShared.Category.Famous, GswParameters.filterFamous.subclass,
                    GswParameters.filterFamous.nameStr)
            }
            history.filterName = GswParameters.filterFamous.nameStr
            history.spCategory = ConstShared.Category.Famous.name
            history.subclassName = GswParameters.filterFamous.subclass.name
            history.pageIndex = index
            history.pageScrollPosition = firstPosition
            history.fromMainPage = true
            // The pixel offset is stored only when a first visible position was found. Without
            // one, position -1 is saved along with whatever offset the entity already held.
            if (history.pageScrollPosition != -1) {
                history.pageScrollOffsetY = firstOffsetY
            }
            history.t = CommonTool.now
            history.createIndex()
            // Stores the entry whether or not it already existed, so one filter keeps a single
            // up-to-date entry.
            Shared.db.history().insertOrUpdate(history)
        }
    }

    companion object {
        /**
         * Set in onCreate; it can return null once the fragment has been collected.
         */
        var instanceRef: WeakReference<FamousListFragment>? = null
    }
}
