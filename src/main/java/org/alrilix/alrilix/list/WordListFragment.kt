/*
 * Shows a paged, filterable word list inside a pull-to-refresh table and keeps it in sync with
 * HomeListModel. onCreate registers observers on the model's word list and network status, and
 * onCreateView builds the loading view and TableManager and then starts the first fetch. Refresh,
 * load-more, page-index and reset actions all change the shared index or filter fields and then
 * call getCont. getCont sends the request through the model, and the observers redraw the table
 * when results arrive.
 */
package org.alrilix.alrilix.list

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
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

class WordListFragment : BaseFragment(), TableDelegate {

    /**
     * Null until onCreateView runs, so the observers and initColor reach it through safe calls.
     */
    var tableManager: TableManager? = null
    var loadingView: LoadingView? = null
    /**
     * Set in onCreate, which runs before onCreateView, so reset and getCont can use it without a
     * check.
     */
    lateinit var model : HomeListModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        model = ViewModelProvider(this).get(HomeListModel::class.java)
        // Each new result replaces the whole adapter list, and reset then picks loading-view state
        // and load-more state from the model's list.
        model.word_list.observe(this){
            tableManager?.adapter?.list?.clear()
            tableManager?.adapter?.list?.addAll(it)
            reset()
        }
        model.netStatusWord.observe(this){
            loadingView!!.showCont()
            // Any status other than "OK" replaces the rows with one EmptyEntity, 100 high, whose
            // text is the status string itself.
            if(it != "OK"){
                tableManager?.adapter?.list?.clear()
                tableManager?.adapter?.list?.add(EmptyEntity().also { entity -> entity.nameStr = it;entity.height = 100 })
                tableManager?.adapter?.refreshUI()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes no parent, so the layout is inflated without parent layout params.
        val v = inflater.inflate(R.layout.list_fragment, null)
 
        loadingView = v.findViewById(R.id.loading_view)
        loadingView!!.setType(2)
        loadingView!!.setListener {
            // The retry asks for a load-more when past page 1: with index 3 it calls
            // getCont(true), and with index 1 it calls getCont(false).
            getCont(index > 1)
        }
        val homeActivity = activity as HomeActivity

        tableManager = TableManager(
            homeActivity,
            v.findViewById(R.id.refreshLayout),
            v.findViewById(R.id.listView),
            AllAdapter(homeActivity)
        )

        tableManager!!.setDelegate(this)
        initPage()
        // Passes the new view directly because the fragment's view property is not set until this
        // method returns, and skips refreshUI since nothing is loaded yet.
        initColor(false, v)

        return v
    }

    fun initPage() {
        if (loadingView == null) return
        // Fetches only when the table is empty; otherwise it just reveals the existing rows.
        if (tableManager?.adapter?.list?.isEmpty() == true) {
            loadingView!!.showLoad()
            getCont(false)
        } else {
            loadingView!!.showCont()
        }
    }

    fun initColor(withRefresh : Boolean = true, root: View? = view) {

        root?.findViewById<LinearLayout>(R.id.listRoot)
            ?.setBackgroundColor(MyColor.getNowColor(ColorNameShared.background.name))
   
        root?.findViewById<LoadingView>(R.id.loading_view)
            ?.setBackgroundColor(MyColor.getNowColor(ColorNameShared.background.name))
        
        //刷新加载样式
        tableManager?.swipeRefreshLayout?.setColorSchemeColors(MyColor.getNowColor(ColorNameShared.swipeLoading.name))
        tableManager?.swipeRefreshLayout?.setProgressBackgroundColorSchemeColor(
            MyColor.getNowColor(
                ColorNameShared.ban.name
            )
        )
        
        (tableManager?.recyclerView?.findViewHolderForAdapterPosition(0) as? HeadCellHolder)?.customExpandTabView?.headArrs?.forEach { it.imageTintList = ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.link.name)) }
        if(withRefresh) tableManager?.adapter?.refreshUI()
    }

    override fun table_more() {
        index++
        getCont(true)
    }

    override fun table_refresh() {
        // byPage is set by onIndexClick; it is cleared once here so the chosen index is kept
        // instead of being reset to 1.
        if (byPage) {
            byPage = false
        } else {
            index = 1
        }
        getCont(false)
    }

    override fun table_up() {}

    override fun table_down() {}

    fun onIndexClick(index: Int) {
        this.index = index
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }

    /**
     * When clear is true, specialType becomes -1, which matches no branch in getCont, so only the
     * page is sent.
     */
    fun toReset(clear:Boolean) {     
        index = 1
        if(clear){
            GswParameters.filterWord.page = 1
            GswParameters.filterWord.specialType = -1
            GswParameters.filterWord.nameStr = ""
        }    
        tableManager?.stopScroll()
        tableManager?.autoRefresh()
        getCont(false)
    }

    fun reset() {
        // A null list is treated like an empty one and shows the nothing-found state.
        model.word_list.value?.run {
            if(size > 0) loadingView!!.showCont() else loadingView!!.showNothing()
        } ?: loadingView!!.showNothing()
        tableManager?.apply {
            stopRefresh()
            stopLoadMore()
            refreshUI()
            // The model's wordHasNext decides whether scrolling further can trigger table_more.
            if (model.wordHasNext) enableLoadMore(true) else showNoMore()
        }
    }

    override fun getCont(byMore: Boolean) {
        // Clamps a zero or negative index, for example from onIndexClick(0), to page 1 before
        // building the request.
        if (index <= 0) index = 1
        val rec = HomeRecEntity()
        rec.type = 1

        //网络请求
        val post = MyHttpParams()
        post.put("page", index)
        // Types 0 to 3 each choose a different key for the trimmed filter text and save the
        // untrimmed text in a HomeRecEntity record of that type. For example, type 2 with " abc "
        // on index 0 sends page 1 and cstr "abc".
        when (GswParameters.filterWord.specialType) {
            0 -> {
                post.put("tstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    rec.nameStr = GswParameters.filterWord.nameStr
                    rec.specialType = 0
                    HomeRecEntity.addRec(rec)
                }
            }
            1 -> {
                post.put("astr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    rec.nameStr = GswParameters.filterWord.nameStr
                    rec.specialType = 1
                    HomeRecEntity.addRec(rec)
                }
            }
            2 -> {
                post.put("cstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    rec.nameStr = GswParameters.filterWord.nameStr
                    rec.specialType = 2
                    HomeRecEntity.addRec(rec)
                }
            }
            3 -> {
                post.put("xstr", GswParameters.filterWord.nameStr.trim())
                ThreadTool.post {
                    rec.nameStr = GswParameters.filterWord.nameStr
                    rec.specialType = 3
                    HomeRecEntity.addRec(rec)
                }
            }
        }     
        // byMore is passed through so the model can tell a load-more from a fresh load.
        model.asynGetWord(post,byMore)
    }

}
