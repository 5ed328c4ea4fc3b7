/*
 * Shows a paged list of poems filtered by the shared GswParameters.filterPoem settings, loading
 * pages through HomeListModel and saving the reader's place as history. getCont builds the request
 * parameters, saves history, records a suggestion for the current filter and asks the model for
 * page index. The poemList observer then clears or extends the adapter list according to append,
 * and calls reset to settle the refresh and load-more state. TableManager calls back through
 * TableDelegate for refresh and load-more, while outside code drives page jumps and filter resets
 * through onIndexClick and toReset. append must be set before the model emits, which getCont does
 * ahead of each request.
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

import local.z.androidshared.ColorShared.Name
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.R
import local.z.androidshared.Shared
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.data.entity.EmptyEntity
import local.z.androidshared.data.entity_db.HistoryEntity
import local.z.androidshared.dp
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.libs.table.TableAdapter
import local.z.androidshared.libs.table.TableDelegate
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.StringTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.LoadingView
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity
import org.alrilix.alrilix.data_model.HomeListModel

/**
 * Acts as the TableDelegate of its own TableManager, so pull-to-refresh and load-more gestures
 * arrive at tableRefresh and tableMore.
 */
class PoemListFragment : BaseFragment(), TableDelegate {


    /**
     * Null until onCreateView runs, which is why initPage returns early without it.
     */
    var loadingView: LoadingView? = null

    lateinit var model: HomeListModel


    /**
     * Built in onCreateView, so observers that fire earlier skip their work through the safe
     * calls.
     */
    var tableManager: TableManager? = null

    /**
     * One shared instance, so each list update can remove it and add it back without stacking
     * copies.
     */
    var simpleDecoration = ShortDecoration(
        Shared.instance.resources.getDimensionPixelSize(R.dimen.cardRadius)
    )



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Weak, so the static handle does not keep a destroyed fragment alive; it points to the
        // most recently created instance.
        instanceRef = WeakReference(this)
        //设置model
        model = ViewModelProvider(this).get(HomeListModel::class.java)
        model.poemList.observe(
            this,
            { list ->
                //只保留第一个分割装饰
                tableManager?.recyclerView?.also {
                    // Each emission may add simpleDecoration again, so every decoration past the
                    // first is dropped before deciding; otherwise card offsets would pile up on
                    // each page.
                    while (it.itemDecorationCount > 1) {
                        it.removeItemDecorationAt(it.itemDecorationCount - 1)
                    }
                    //简洁模式下设置卡片样式装饰

                    if (GswParameters.filterPoem.nameStr.isNotEmpty() && Shared.isSimpleMode && !AppTool.isSpecial(
                            GswParameters.filterPoem.nameStr
                        )
                    ) {
                        // Added only when a filter name is set, simple mode is on and the name is
                        // not a special one.
                        it.addItemDecoration(simpleDecoration)
                    }
                }

                //第一页时先清空
                if (!append) {
                    // Page 1 or a jump replaces the list; more pages are appended to what is shown.
                    tableManager?.adapter?.list?.clear()
                }
                //更新
                tableManager?.adapter?.list?.addAll(list)

                // Runs after the list is rebuilt so the refresh and load-more state match the new
                // contents.
                reset()
            })
        //网络状态
        model.netStatusPoem.observe(
            this,
            { it ->
                loadingView?.showCont()

                //网络错误
                if (it != "OK") {
                    //先清空
                    tableManager?.adapter?.list?.clear()

                    // Any status other than "OK" replaces the whole list with this single entry,
                    // which shows the status text at a height of 100.
                    EmptyEntity().also { entity ->
                        entity.nameStr = it
                        entity.height = 100
                        tableManager?.adapter?.list?.add(entity)
                    }
                    //重新刷新
                    tableManager?.adapter?.refreshUI()
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so layout params from a container are not applied.
        val view = inflater.inflate(R.layout.list_fragment, null)
        view.findViewById<View>(R.id.empty_area).visibility = View.GONE
        //loadingView
        loadingView = view.findViewById<LoadingView>(R.id.loading_view).also {
            // Type 1 is used in simple mode and 2 otherwise; onResume sets it again, so a mode
            // change made while paused takes effect.
            it.type =
                if (Shared.isSimpleMode)
                    1
                else
                    2
            // Retry appends when past the first page; with index 3 this calls getCont(true) and
            // keeps the pages already shown.
            it.listener = {
                getCont(index > 1)
            }
        }

        //初始化tm
        val homeActivity = activity as HomeActivity
        tableManager = TableManager(
            homeActivity,
            view.findViewById(R.id.refresh_layout),
            view.findViewById(R.id.list_view)
        ).also {
            // The adapter holds the manager only weakly.
            it.adapter = AllAdapter(homeActivity, WeakReference(it))
            it.delegate = this
            it.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // History is saved only once scrolling stops, not on every scrolled pixel.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //保存全局位置信息
                        saveHistory()
                    }
                }
            })
        }
        // Starts the first load once the views exist.
        initPage()

        return view
    }

    override fun onResume() {
        super.onResume()
        loadingView?.type =
            if (Shared.isSimpleMode)
                1
            else
                2
    }

    fun initPage() {
        if (loadingView == null) return
        //第一次全屏刷新动画
        if (tableManager?.adapter?.list?.isEmpty() == true) {
            loadingView?.showLoad()
            getCont(false)
        } else {
            loadingView?.showCont()
        }
    }

    override fun tableMore() {
        // Moves to the next page before requesting it, so getCont sends the new index and appends
        // the result.
        index += 1
        getCont(true)
    }

    override fun tableDown() {
    }

    override fun tableUp() {
    }

    override fun tableRefresh() {
        // A refresh that follows onIndexClick keeps the chosen page and clears the flag; any other
        // refresh goes back to page 1.
        if (byPage) {
            byPage = false
        } else {
            index = 1
        }

        getCont(false)
    }


    //用于外部
    fun onIndexClick(pageIndex: Int) {
        loadingView?.showCont()
        index = pageIndex
        // Tells the next tableRefresh not to reset index to 1.
        byPage = true
        tableManager?.autoRefresh()
        getCont(false)
    }

    /**
     * With clear set, the filter is wiped too, so the reload fetches the unfiltered first page.
     */
    fun toReset(clear: Boolean) {
        //若已滑动到请求数据,则取消滑动
        index = 1
        if (clear) {
            GswParameters.filterPoem.subclass = Subclass.Undefined
            GswParameters.filterPoem.nameStr = ""
        }
        // Scrolling is stopped first so a fling cannot trigger load-more for the old list while
        // page 1 loads.
        tableManager?.stopScroll()
        tableManager?.autoRefresh()
        getCont(false)
    }

    fun reset() {
        tableManager?.also {
            // Both spinners are stopped whatever the outcome, so neither keeps running after a
            // response.
            it.stopRefresh()
            it.stopLoadMore()
            it.adapter.notifyDataSetChanged()
            // With exactly one entry left, a 300dp retry entry is appended whose press calls
            // toReset(false), keeping the current filter. The method then returns before any
            // load-more setup.
            if (it.adapter.list.size == 1) {//全屏错误
                EmptyEntity().also { ee ->
                    ee.nameStr = "网络异常，稍候重试"
                    ee.onPress = {
                        toReset(false)
                    }
                    ee.height = dp(300)
                    it.adapter.list.add(ee)
                    it.adapter.refreshUI()
                }
                return
            }

            // Simple mode and special names show no further pages, so load-more is switched off
            // and the end marker is shown.
            if (Shared.isSimpleMode || AppTool.isSpecial(
                    GswParameters.filterPoem.nameStr
                )
            ) {
                it.setLoadMoreEnabled(false)
                it.showNoMore()
            } else {
                it.setLoadMoreEnabled(true)
                // In normal mode, the model's poemHasNext decides whether more pages may still be
                // pulled.
                if (model.poemHasNext) {
                    it.resetNoMore()
                } else {
                    it.showNoMore()
                }
            }
        }

    }

    override fun getCont(append: Boolean) {
        // Clamps the page so a zero or negative index requests page 1.
        if (index < 1) index = 1
        this.append = append
        val myHttpParams = MyHttpParams()
        myHttpParams.put("page", index)

        //历史记录存储
        saveHistory()

        //建议缓存
        val suggest = HomeSuggestEntity()
        suggest.categoryStr = Category.Poem.name
        // Only these four subclasses add a filter key and record a suggestion. For example, Author
        // with name " X " sends astr=X. Undefined and any other subclass send just the page.
        when (GswParameters.filterPoem.subclass) {
            Subclass.Undefined -> {
            }

            Subclass.Leixing -> myHttpParams.put(
                "tstr",
                GswParameters.filterPoem.nameStr.trim())
                .also {
                    // The suggestion write is handed to ThreadTool.post and reads the filter name
                    // again when it runs.
                    ThreadTool.post {
                        suggest.nameStr = GswParameters.filterPoem.nameStr.trim()
                        suggest.subclassStr = Subclass.Leixing.name
                        HomeSuggestEntity.addSuggest(suggest)
                    }
                }

            Subclass.Chaodai -> myHttpParams.put(
                "cstr",
                GswParameters.filterPoem.nameStr.trim())
                .also {
                    ThreadTool.post {
                        suggest.nameStr = GswParameters.filterPoem.nameStr.trim()
                        suggest.subclassStr = Subclass.Chaodai.name
                        HomeSuggestEntity.addSuggest(suggest)
                    }
                }

            Subclass.Author -> myHttpParams.put(
                "astr",
                GswParameters.filterPoem.nameStr.trim())
                .also {
                    ThreadTool.post {
                        suggest.nameStr = GswParameters.filterPoem.nameStr.trim()
                        suggest.subclassStr = Subclass.Author.name
                        HomeSuggestEntity.addSuggest(suggest)
                    }
                }

            Subclass.Xingshi -> myHttpParams.put(
                "xstr",
                GswParameters.filterPoem.nameStr.trim())
                .also {
                    ThreadTool.post {
                        suggest.nameStr = GswParameters.filterPoem.nameStr.trim()
                        suggest.subclassStr = Subclass.Xingshi.name
                        HomeSuggestEntity.addSuggest(suggest)
                    }
                }

            else -> {
            }
        }
        // The observer tells a replacing load (clear) from a later page (append) by append.
        model.asynGetPoem(myHttpParams,index)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Gives list rows a 12dp side inset and draws them as one card with rounded ends. In a list of
     * five entries, position 0 is left alone, 1 gets rounded top corners, 2 and 3 are square, and
     * 4 gets rounded bottom corners plus a 15dp bottom gap.
     */
    class ShortDecoration(val cardRadius:Int) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View, parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            val adapter = parent.adapter as TableAdapter
            // Skips position 0 and also NO_POSITION (-1), so the first entry gets no inset or card
            // background.
            if (itemPosition <= 0) return
            val contWidth = 12

            outRect.left = dp(contWidth)
            outRect.right = dp(contWidth)
            //重绘背景，但注意header啊footer啊这种
            (view as? ColorLinearLayout)?.also {

                //开始圆角边框
                if (itemPosition == 1) {
                    it.setBg(
                        CSInfo(
                            Name.ban.name,
                            topLeftRadius = cardRadius,
                            topRightRadius = cardRadius
                        )
                    )
                } else if (itemPosition == adapter.list.size - 1)
                //结束圆角边框
                {
                    it.setBg(
                        CSInfo(
                            Name.ban.name,
                            bottomRightRadius = cardRadius,
                            bottomLeftRadius = cardRadius
                        )
                    )
                    outRect.bottom = dp(15)
                } else {
                    // Middle rows get the same background colour without rounded corners.
                    it.setBg(Name.ban.name)
                }
            }
        }
    }

    fun saveHistory() {
        // The scroll position is read here, on the main thread that lays the list out.
        val firstPosition = tableManager?.layoutManager?.findFirstVisibleItemPosition() ?: -1
        // The y of the first attached child is read; a negative value means it is partly scrolled
        // above the top.
        val firstOffsetY = tableManager?.layoutManager?.getChildAt(0)?.y?.toInt() ?: 0
        ThreadTool.post {
            // Nothing is stored once the views are gone or when no filter is active.
            if (tableManager == null || GswParameters.filterPoem.nameStr.isEmpty()) return@post
            var history = Shared.db.history().getSpecialOne(
                GswParameters.filterPoem.nameStr,
                Category.Poem.name,
                GswParameters.filterPoem.subclass.name
            )
            // The lookup uses filter name, poem category and subclass, so the same filter updates
            // one record instead of adding duplicates.
            if (history == null) history = HistoryEntity(Category.Special)
            //handle name 有可能输入的是特殊分类的内容
            history.nameStr =
                if (AppTool.isSpecial(GswParameters.filterPoem.nameStr)) GswParameters.filterPoem.nameStr else
                    StringTool.getJoinedFilterName(
                        Category.Poem,
                        GswParameters.filterPoem.subclass,
                        GswParameters.filterPoem.nameStr
                    )
            history.filterName = GswParameters.filterPoem.nameStr
            history.spCategory = Category.Poem.name
            history.subclassName = GswParameters.filterPoem.subclass.name
            history.fromMainPage = true
            //非简洁模式下保存页码和滚动位置
            if (!Shared.isSimpleMode) {
                // index is the page most recently requested, so a restore can reopen that page.
                history.pageIndex = index
                // This is -1 when no item is visible. The pixel offset is only kept when a
                // position exists. For example, a first child at y = -40 means it is scrolled 40px
                // past the top.
                history.pageScrollPosition = firstPosition
                //handle invalid
                if (history.pageScrollPosition != -1)
                //当普通页时，保存滚动位置（精确到像素）
                    history.pageScrollOffsetY = firstOffsetY
            }
            history.t = CommonTool.now
            // Called after every field is set, just before the record is written.
            history.createIndex()
            Shared.db.history().insertOrUpdate(history)


        }

    }

    companion object {
        /**
         * Lets outside code reach the current fragment without owning it; the value may be null or
         * hold a cleared reference.
         */
        var instanceRef: WeakReference<PoemListFragment>? = null
    }
}
