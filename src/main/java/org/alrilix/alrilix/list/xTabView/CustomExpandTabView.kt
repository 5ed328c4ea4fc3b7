/*
 * Builds a set of filter rows inside the view whose id is customtabview and keeps them in step
 * with the current filter in GswParameters. Calling setValue inflates one row per entry of
 * textArray. Each row has a title, a dotted divider, an arrow that opens an ExpandDialog, and a
 * strip of option items. The selected mode chooses which filter object is used: 3 uses filterWord,
 * 4 uses filterAuthor, 5 uses filterBook, and any other value uses filterPoem. Tapping an option,
 * or picking one in the dialog, writes nameStr and page 1 into that filter. It then calls
 * setChoose and getFilters on the activity, and setRed recolours every item against the filter's
 * nameStr.
 */
package org.alrilix.alrilix.list.xTabView

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout

import local.z.androidshared.ColorNameShared
import local.z.androidshared.ConstantsNav
import local.z.androidshared.InstanceShared
import local.z.androidshared.gushiwen.GswParameters
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.tools.FontTool
import local.z.androidshared.tools.MyColor
import local.z.androidshared.unit.BaseActivitySharedS2
import local.z.androidshared.unit.ScalableTextView
import local.z.androidshared.unit.expandDialog.ExpandDialog
import local.z.androidshared.unit.shape.DottedView

import org.alrilix.alrilix.App
import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.R

class CustomExpandTabView(private val mActivity: HomeActivity, private val mView: View, private val selected: Int) {

    /**
     * Read only in addLine, so it must be set before setValue to have any effect.
     */
    var isSingle = false

    /**
     * 每一行中可选中 item 的链表
     */
    private val listTextViews: MutableList<ArrayList<ScalableTextView>> = ArrayList()
    /**
     * Row keys: each entry is looked up in ConstantsNav.selectMap and also gives the row's title.
     */
    lateinit var textArray: List<String>

    /**
     * 导航栏容器
     */
    private var tabLayout: LinearLayout? = null

    /**
     * 加载布局的对象
     */
    private var inflater: LayoutInflater? = null



    /**
     * Clears lines, then appends one row per key. Font size and font are applied after every row
     * exists, so each new view gets them.
     */
    fun setValue(mtextArray: List<String>) {
        lines.clear()
        textArray = mtextArray

        inflater = mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        tabLayout = mView.findViewById<LinearLayout>(R.id.customtabview)
        for (i in textArray.indices) {
            // 添加tabItem (顶部tab)
            addLine(i)
        }
        // Passing true scrolls each strip to the option that is already chosen when the rows are
        // first shown.
        setRed(true)
        FontTool.changeSize(mActivity as Activity, tabLayout!!, InstanceShared.txtScale)
        FontTool.replaceFont(tabLayout!!)
    }

    /**
     * 给top Tab 增加Item
     *
     * @param lineNum 行号
     */
    private fun addLine(lineNum: Int) {


        val titleTextViewList = ArrayList<ScalableTextView>()
        // Inflated with tabLayout as the parent for layout params but not attached, so it is added
        // by hand at 133.
        val v = inflater!!.inflate(R.layout.custom_tabview_list_bar, tabLayout, false)
        val line = v.findViewById<DottedView>(R.id.line)
        lines.add(line)
        line.paint.color = MyColor.getNowColor(ColorNameShared.banLine.name)
        // The last row has no divider: with four keys, only row 3 hides its line.
        if (lineNum == textArray.size - 1) {
            line.visibility = View.GONE
        }
        v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        val head = v.findViewById<ImageView>(R.id.down)
        head.imageTintList = ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.link.name))
        // The arrow's tag holds the row index; the dialog also receives lineNum directly.
        head.tag = lineNum
        headArrs.add(head)
        head.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(v: View) {
                // Dialog type codes are 1 for mode 3, 3 for mode 4, 2 for mode 5 and 0 otherwise.
                // expandDialogListener maps each code back to the same filter object.
                when (selected) {
                    3 -> {
                        ExpandDialog(mActivity as BaseActivitySharedS2,1, lineNum, expandDialogListener).show()
                    }
                    4 -> {
                        ExpandDialog(mActivity as BaseActivitySharedS2,3, lineNum, expandDialogListener).show()
                    }
                    5 -> {
                        ExpandDialog(mActivity as BaseActivitySharedS2,2, lineNum, expandDialogListener).show()
                    }
                    else -> {
                        ExpandDialog(mActivity as BaseActivitySharedS2, 0, lineNum, expandDialogListener).show()
                    }
                }
            }
        })
        // Hides the arrow on row 3 only, and only when selected is 2, 3 or 5.
        if (selected == 2 && lineNum == 3 || selected == 3 && lineNum == 3 || selected == 5 && lineNum == 3) {
            head.visibility = View.GONE
        }

        val titleView = v.findViewById<ScalableTextView>(R.id.bar_title)
        titleView.tag=lineNum
        // Only in mode 5 is the row title itself a selectable item. It goes into titleTextViewList
        // so setRed can highlight it, and a tap filters by the title text.
        if (selected == 5)
        {
            titleTextViewList.add(titleView)
            titleView.setOnClickListener(object : OnBlockClickListener() {
                override fun onBlockClick(v: View) {

                    val classname=titleView.text.toString()
                    GswParameters.filterBook.nameStr=classname
                    mActivity.setChoose(5)
                    mActivity.getFilters()
                    setRed(false)


                }})
            titleView.setTextColor( MyColor.getNowColor(ColorNameShared.link.name))
        }
        else
        {
            titleView.setTextColor( MyColor.getNowColor(ColorNameShared.linkGreen.name))
        }
        // Strips "名句" from the shown title, so in mode 5 a tapped title writes the stripped text
        // to filterBook.nameStr.
        titleView.text=(textArray[lineNum]).replace("名句", "")
        tabLayout!!.addView(v)

        //增加子选项
        val layout = v.findViewById<LinearLayout>(R.id.cont)
        val arrayString: MutableList<String> = ArrayList()
         // The !! throws if selectMap has no entry for this key.
         arrayString.addAll(ConstantsNav.selectMap[textArray[lineNum]]!!)
        // In single mode the "不限" option is dropped from this row's list.
        if (isSingle) {
            // 将"不限"选项去除
            arrayString.removeAll { it == "不限" }
        }
        for (i in arrayString.indices) {
            // 添加Item
            val v_children = inflater!!.inflate(R.layout.expand_tabview_title_item, tabLayout, false)
            v_children.setBackgroundResource(R.drawable.transparent)
            // Every option carries its row index as its tag. That index becomes specialType in the
            // word and poem filters.
            v_children.tag=lineNum
            v_children.setOnClickListener(object : OnBlockClickListener() {
                override fun onBlockClick(v: View) {
                    val num = v.tag as Int
                    val title = v.findViewById<ScalableTextView>(R.id.title)


                    when (selected) {
                        3->{
                            GswParameters.filterWord.nameStr=title.text.toString()
                            GswParameters.filterWord.specialType=num
                            GswParameters.filterWord.page=1

                        }
                        4->{
                            GswParameters.filterAuthor.nameStr=title.text.toString()
                            GswParameters.filterAuthor.page=1

                        }
                        5->{
                            GswParameters.filterBook.nameStr=title.text.toString()
                            GswParameters.filterBook.page=1

                        }
                        else->{
                            // A special name opens its own banner and returns before setChoose and
                            // getFilters, leaving filterPoem as it was.
                            for (specialName in ConstantsNav.specialArr) {
                                if (title.text.toString() == specialName) {
                                    mActivity.openSpecialBan(specialName)
                                    setRed(false)
                                    return
                                }
                            }
                            GswParameters.filterPoem.nameStr =title.text.toString()
                            GswParameters.filterPoem.specialType=num
                            GswParameters.filterPoem.page=1
                        }
                    }

                    // Mode 3 sets filterWord.specialType to the row. Modes 4 and 5 set only
                    // nameStr and page. Every tap resets page to 1.
                    mActivity.setChoose(selected)
                    mActivity.getFilters()
                    // Passing false means no scroll, since the tapped item is already on screen.
                    setRed(false)
                }
            })
            val title = v_children.findViewById<ScalableTextView>(R.id.title)
            title.setTextColor( MyColor.getNowColor(ColorNameShared.link.name))
            // A one-character option is padded with four spaces, so "X" shows as "X    ". The
            // trimmed comparison at 261 still matches it against nameStr.
            if (arrayString[i].length <= 1) {
                val text = arrayString[i] + "    "
                title.text = text
            } else {
                title.text = arrayString[i]
            }

            titleTextViewList.add(title)
            layout.addView(v_children)
        }
        // Row lists are appended in row order, so index i here matches row i.
        listTextViews.add(titleTextViewList)
    }

    /**
     * Each divider is kept so its paint colour can be reached after layout. setValue clears this
     * list before rebuilding.
     */
    var lines= mutableListOf<DottedView>()
    /**
     * Arrow views, one per row, in row order.
     */
    var headArrs= mutableListOf<ImageView>()


    /**
     * 给Item的字体颜色修改为红色
     *
     * @param gotoRed  是否滚动到选中的项
     */
    fun setRed(gotoRed: Boolean) {
        // Picks the nameStr of the filter that belongs to this mode, using the same mapping as the
        // click handlers.
        val nameStr=when(selected){
            3->{
                GswParameters.filterWord.nameStr
            }
            4->{
                GswParameters.filterAuthor.nameStr
            }
            5->{
                GswParameters.filterBook.nameStr
            }
            else->{
                GswParameters.filterPoem.nameStr
            }
        }
        // Nothing to colour before setValue has built at least one row.
        if(listTextViews.size==0) return
        //遍历textview集合, 找出选中到内容并将其变为红色
        val red =  MyColor.getNowColor( ColorNameShared.red.name)
        val normal =  MyColor.getNowColor( ColorNameShared.link.name)

        // Mode 5 compares the text exactly. It checks the grandparent's type before scrolling,
        // because in this mode the lists also hold the row titles.
        if(selected==5) {
            for (i in listTextViews.indices) {
                val itemList = listTextViews[i]
                for (textView in itemList) {
                    if (textView.text.toString() == nameStr) {

                        textView.setTextColor(red)
                        if (gotoRed) {
                            val parent = textView.parent.parent
                            if (parent is HorizontalScrollView) run {
                                // post defers the scroll until the view has been laid out, when
                                // textView.x holds its final position.
                                parent.post { parent.scrollTo(textView.x.toInt(), 0) }
                            }
                        }
                    } else {
                        textView.setTextColor(normal)
                    }
                }
            }

        }
        else{
            for (i in listTextViews.indices) {
                val itemList = listTextViews[i]

                for (textView in itemList) {
                    // Chars up to a space are trimmed from the view text, and nameStr is trimmed
                    // too, so padded short options compare equal.
                    if (textView.text.toString().trim { it <= ' ' } == nameStr.trim()) {

                        textView.setTextColor(red)
                        if (gotoRed) {

                            // Assumes each option's grandparent is the row's HorizontalScrollView.
                            // A different layout makes this cast throw.
                            val parent = textView.parent.parent as HorizontalScrollView
                            parent.post { parent.scrollTo(textView.x.toInt(), 0) }
                        }
                    } else {

                        textView.setTextColor(normal)
                    }
                }
            }
        }

    }

    /**
     * Created when the object is built and passed to every ExpandDialog. The row argument is the
     * lineNum the dialog was opened with.
     */
    var expandDialogListener= object : ExpandDialog.ExpandDialogListener {
        override fun onSelect(key: String,type:Int,row:Int) {
            when(type){
                0->{

                    // For type 0 a special name opens its banner through App.instance.home and
                    // returns, so no filter is changed and no recolour happens.
                    for(specialName in ConstantsNav.specialArr) {
                        if (key == specialName) {
                            App.instance.home?.openSpecialBan(key)
                            return
                        }
                    }
                    GswParameters.filterPoem.nameStr=key
                    GswParameters.filterPoem.specialType=row
                    GswParameters.filterPoem.page=1
                    // Type 0 maps to choice 2, type 1 to 3, type 2 to 5 and type 3 to 4. Only
                    // types 0 and 1 store the row as specialType.
                    mActivity.setChoose(2)

                }
                1->{
                    GswParameters.filterWord.nameStr=key

                    GswParameters.filterWord.specialType=row
                    GswParameters.filterWord.page=1
                    mActivity.setChoose(3)

                }
                2->{
                    GswParameters.filterBook.nameStr = key
                    GswParameters.filterBook.page=1
                    mActivity.setChoose(5)

                }
                3->{
                    GswParameters.filterAuthor.nameStr=key
                    GswParameters.filterAuthor.page=1
                    mActivity.setChoose(4)

                }
            }
            // Reached for any type other than the early return. Unknown types still refetch and
            // recolour, but with the filters unchanged.
            mActivity.getFilters()
            // Passing true scrolls to the new pick, which may sit off screen in its strip because
            // it was chosen in the dialog.
            setRed(true)
        }
    }
}
