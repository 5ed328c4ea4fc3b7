/*
 * Shows a paged home list: the fragment asks HomeListModel for the page held in index, and the
 * model's homeList LiveData delivers each page. When index is 1 the new page replaces the
 * adapter's list; otherwise it is appended. reset then aligns the loading view and TableManager's
 * refresh, load-more and no-more states with homeMax. Refresh and load-more arrive through the
 * TableDelegate callbacks, and outside code can restart from page one through instanceRef with
 * toReset or overTimeReloadCheck.
 */
package org.alrilix.alrilix.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import java.lang.ref.WeakReference

import local.z.androidshared.ColorShared
import local.z.androidshared.R
import local.z.androidshared.Shared
import local.z.androidshared.mylog
import local.z.androidshared.libs.table.TableDelegate
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.LoadingView
import local.z.androidshared.unit.auto_album.AutoAlbumView
import local.z.androidshared.unit.ui_colorsize_base.CSInfo

import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.data_model.HomeListModel

class HomeListFragment : BaseFragment(), TableDelegate {

    var tableManager : TableManager? = null
    lateinit var model : HomeListModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The weak reference lets the companion reach the fragment without keeping it alive; each
        // newly created instance overwrites it.
        instanceRef = WeakReference(this)
        model = ViewModelProvider(this).get(HomeListModel::class.java)

        // The ?. chains skip list updates if a page arrives before onCreateView has built
        // tableManager.
        model.homeList.observe(this, Observer {
            if(index == 1){
                tableManager?.adapter?.list?.clear()
            }
            tableManager?.adapter?.list?.addAll(it)
            reset()
        })

        // Any status other than "OK" is shown in the loading view as its own text; "OK" leaves the
        // view as it is.
        model.netStatusHome.observe(this, Observer {
            if(it != "OK")
                loadingView?.showWrong(it)
        })

    }

    private var loadingView : LoadingView? = null
    var maxPage = 1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.list_fragment, null)
        view.findViewById<View>(R.id.empty_area).visibility = View.GONE
        loadingView = view.findViewById(R.id.loading_view)
        loadingView!!.csInfo = CSInfo(ColorShared.Name.background.name)
        // Retrying from the error view reloads page 1 or lower as a replacement and later pages as
        // an append.
        loadingView!!.listener = {
            if(index <= 1){
                getCont(false)
            }else{
                getCont(true)
            }
        }

        val act = this.activity as HomeActivity
        tableManager = TableManager(
            act,
            view.findViewById<View>(R.id.refresh_layout),
            view.findViewById<RecyclerView>(R.id.list_view)
        )
        // The adapter holds only a weak reference back to its manager.
        tableManager!!.adapter = AllAdapter(act, WeakReference(tableManager))
        tableManager!!.delegate = this
        initPage()

        return view
    }

    override fun onResume() {
        super.onResume()
        AutoAlbumView.instance?.get()?.startTimer()
    }

    override fun onPause() {
        super.onPause()
        AutoAlbumView.instance?.get()?.stopTimer()
    }

    /**
     * If the adapter already holds items, the content is shown without a fetch; otherwise the
     * spinner is shown and the current page is loaded.
     */
    private fun initPage(){
        if(loadingView == null) return
        if(tableManager?.adapter?.list?.isEmpty() == true){
            loadingView!!.showLoad(true)
            getCont(false)
        }else{
            loadingView!!.showCont()
        }
    }

    override fun tableUp() {
    }

    override fun tableDown() {
    }

    /**
     * index advances before the fetch, so the observer sees a value above 1 and appends.
     */
    override fun tableMore() {
        index++
        getCont(true)
    }

    override fun tableRefresh() {
        // Setting index to 1 makes the observer clear the list before adding the fresh page.
        index = 1
        getCont(false)
    }

    /**
     * With homeMax 3, index 3 shows the no-more footer and index 2 resets it. A null or empty
     * homeList shows the error text even when earlier pages are still in the adapter.
     */
    private fun reset(){
        maxPage = model.homeMax

        if(model.homeList.value.isNullOrEmpty()){
            loadingView!!.showWrong("网络异常，稍候重试")
        }else{
            loadingView!!.showCont()
        }
        tableManager?.apply {
            setLoadMoreEnabled(true)
            stopRefresh()
            stopLoadMore()
            adapter.notifyDataSetChanged()

            if(index >= maxPage){
                showNoMore()
            }else{
                resetNoMore()
            }
        }
    }

    fun toReset(){
        index = 1
        tableManager?.stopScroll()
        tableManager?.autoRefresh()
        getCont(false)
    }

    /**
     * Times are in seconds, as the inline note marks. A release build reloads once more than 7200
     * seconds have passed, so 8000 triggers a reload. If the preference is missing it defaults to
     * now, which gives a difference of 0.
     */
    fun overTimeReloadCheck() {
        val overTime = if(Shared.isDebug) 60 else 7200 //秒
        var timeLeave = CommonTool.now - SharePreferenceTool.getInt("recommendleave", CommonTool.now)
        mylog("recommend 时间差: ${timeLeave}秒")
        if(timeLeave > overTime){
            toReset()
            mylog("recommend overTimeReloadCheck!!!!!!!!!!!!!!!!")
        }
    }

    override fun getCont(append: Boolean) {
        // Every request, including retries and load-more, stamps the time first and so postpones
        // the overtime reload; an index below 1 is raised to 1.
        SharePreferenceTool.save("recommendleave", CommonTool.now)
        if(index < 1) index = 1
        model.asynGetHome(index)
    }

    companion object {
        var instanceRef: WeakReference<HomeListFragment>? = null
    }
}
