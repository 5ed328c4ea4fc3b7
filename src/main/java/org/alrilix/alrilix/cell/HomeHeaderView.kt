/*
 * Builds the filter header for one category on the home screen and keeps it in step with the
 * shared filters in GswParameters. create() turns each TabCont of the category into a row with a
 * title, a horizontally scrolling strip of tags from ConstantsNav.selectMap, and a drop-down icon
 * that opens a CategoryDialog. Tapping a tag, or picking an entry in the dialog through
 * headerListener, writes the chosen name (and for some categories the subclass) into the matching
 * GswParameters filter, switches the home tab and calls applyPendingSelection. setActive then
 * reads that filter back and restyles every tag, so the highlight follows the shared state rather
 * than the view that was tapped.
 */
package org.alrilix.alrilix.cell

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared
import local.z.androidshared.ConstantsNav
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.app_particular.alrilix.category_dialog.CategoryDialog
import local.z.androidshared.dp
import local.z.androidshared.getSubclass
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.tools.DisplayTool
import local.z.androidshared.unit.ui_elements.ScalableTextView
import local.z.androidshared.user_center.TabCont
import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.R

/**诗文选项*/
class HomeHeaderView(private val home: HomeActivity, private val itemView: View, private val category : ConstShared.Category) {
    private val inflater = home.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    /**
     * Rows are appended here in the order create() walks the category's TabCont list.
     */
    private val rowContainer = itemView.findViewById<LinearLayout>(R.id.container)
    /**
     * Assigned only when create() finds an entry for the category; reading it before then throws.
     */
    private lateinit var subclassArr : MutableList<TabCont>
    /**
     * Holds one list per row, in row order, of the tags that setActive restyles; the width fix for
     * one-character tags reads listTextViews[0][0].
     */
    private val listTextViews = arrayListOf<ArrayList<ScalableTextView>>()
    /**
     * Holds the drop-down icons in row order; an alpha of 0 both hides an icon and makes its click
     * a no-op.
     */
    var headArray = mutableListOf<ImageView>()//所有下拉按钮
    /**
     * Read inside addLine, so it must be set before create(); when true, "不限" tags are left out of
     * every row.
     */
    var isSingle = false
    /**
     * Dialog callback: stores name and subclass in the category's filter, then opens tab Poem 1,
     * Famous 2, Author 3 or Book 4. Any other category changes no filter but still applies the
     * pending selection, and passing true scrolls the highlighted tag into view.
     */
    var headerListener : (changeStr: String, category: ConstShared.Category, subclass: ConstShared.Subclass)->(Unit) = {changeStr, category, subclass ->
        when (category) {
            ConstShared.Category.Famous -> {
                GswParameters.filterFamous.nameStr = changeStr
                GswParameters.filterFamous.subclass = subclass
                home.setCurrentTab(2)
            }
            ConstShared.Category.Poem -> {
                GswParameters.filterPoem.nameStr = changeStr
                GswParameters.filterPoem.subclass = subclass
                home.setCurrentTab(1)
            }
            ConstShared.Category.Author -> {
                GswParameters.filterAuthor.nameStr = changeStr
                GswParameters.filterAuthor.subclass = subclass
                home.setCurrentTab(3)
            }
            ConstShared.Category.Book -> {
                GswParameters.filterBook.nameStr = changeStr
                GswParameters.filterBook.subclass = subclass
                home.setCurrentTab(4)
            }
            else->{

            }
        }
        home.applyPendingSelection()
        setActive(true)
    }

    fun create(){
        // If the category has no entry, this returns with no rows, no highlight and subclassArr
        // still uninitialized.
        subclassArr = GswParameters.subclassMap[category] ?: return
        var i = 0
        for (subclass in subclassArr) {
            addLine(subclass, i++)
        }
        // Runs once all rows exist, highlighting the current filter's tag and scrolling to it.
        setActive(true)
    }

    /**创建一行选项*/
    @SuppressLint("ResourceType")
    private fun addLine(subclassEntity: TabCont, lineNum:Int) {
        val rowTags = ArrayList<ScalableTextView>()
        val row =
            inflater.inflate(R.layout.cell_header_row_bar, rowContainer, false)
        row.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val down =  row.findViewById<ImageView>(R.id.down)
        headArray.add(down)
        down.setOnClickListener( object : OnBlockClickListener(){
            override fun onBlockClick(view: View) {
                // Alpha 0 is set when the strip fits its viewport, so the icon ignores taps then.
                if(down.alpha==0f) return
                // The dialog uses this header's category, except that every category other than
                // Famous, Author and Book opens as Poem; it starts at the row's subclass and
                // reports back through headerListener.
                when(category){
                    ConstShared.Category.Famous->{
                        CategoryDialog(home, ConstShared.Category.Famous , subclassEntity.classStr.getSubclass()).apply {
                            setListener(headerListener)
                            show(subclassEntity.classStr.getSubclass())
                        }
                    }
                    ConstShared.Category.Author->{
                        CategoryDialog(home, ConstShared.Category.Author , subclassEntity.classStr.getSubclass()).apply {
                            setListener(headerListener)
                            show(subclassEntity.classStr.getSubclass())
                        }
                    }
                    ConstShared.Category.Book->{
                        CategoryDialog(home, ConstShared.Category.Book , subclassEntity.classStr.getSubclass()).apply {
                            setListener(headerListener)
                            show(subclassEntity.classStr.getSubclass())
                        }
                    }
                    else->{
                        CategoryDialog(home, ConstShared.Category.Poem , subclassEntity.classStr.getSubclass()).apply {
                            setListener(headerListener)
                            show(subclassEntity.classStr.getSubclass())
                        }
                    }
                }

            }
        })
        val horizontalScrollView = row.findViewById<HorizontalScrollView>(R.id.scroll_area)
        val rowLayout = row.findViewById<LinearLayout>(R.id.ban)
        // Re-checks overflow whenever the strip's right edge moves; e.g. 500px of content in a
        // 360px viewport shows the icon, 300px hides it.
        rowLayout.addOnLayoutChangeListener { v: View,
                                         left: Int, top: Int, right: Int, bottom: Int,
                                         oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
           if(oldRight != right){
               if(horizontalScrollView.getChildAt(0).width > horizontalScrollView.width){
                   down.alpha = 1f
               }else{
                   down.alpha = 0f
               }
           }

        }
        val textView: ScalableTextView = row.findViewById(R.id.bar_title)
        // For Book the row title is itself the first tag in rowTags, so setActive highlights it
        // and tapping it filters books by the title text; in other categories it is a plain black
        // label.
        if(category == ConstShared.Category.Book){
            rowTags.add(textView)
            textView.gravity = Gravity.CENTER
            textView.setPadding(5.dp ,2.dp,5.dp,2.dp)
            textView.setOnClickListener(object : OnBlockClickListener() {
                override fun onBlockClick(v: View) {
                    // Sets only the name, leaving the book subclass as it was; false restyles
                    // without scrolling.
                    GswParameters.filterBook.nameStr = textView.text.toString()
                    home.setCurrentTab(4)
                    home.applyPendingSelection()
                    setActive(false)
                }
            })
            textView.setTextColorName(ColorShared.Name.black999.name)
        }else{
            textView.setTextColorName(ColorShared.Name.black.name)
        }
        // Only the displayed title loses the "名句" substring; the lookup below still uses the
        // unmodified tabName.
        textView.setText(subclassEntity.tabName.replace("名句",""))
        rowContainer.addView(row)
        val linearLayout = row.findViewById<LinearLayout>(R.id.cont)
        var bqList: MutableList<String> = mutableListOf();
        // Famous rows whose subclass is Leixing or Xingshi look up "名句" plus tabName (tabName "X"
        // gives key "名句X"); all others use tabName. A missing key yields a row with no tags.
        if(category == ConstShared.Category.Famous
            && (subclassEntity.classStr == ConstShared.Subclass.Leixing.name
                    || subclassEntity.classStr == ConstShared.Subclass.Xingshi.name)){
            bqList = ConstantsNav.selectMap["名句"+subclassEntity.tabName].orEmpty().toMutableList()
        }else{
            bqList = ConstantsNav.selectMap[subclassEntity.tabName].orEmpty().toMutableList()
        }
        // Filters in place of the list while keeping tag order.
        if(isSingle){
            val filtered = mutableListOf<String>()
            for(tag in bqList){
                if(tag != "不限") filtered.add(tag)
            }
            bqList = filtered
        }
        for (l in 0 until bqList.size) {
            val textView = ScalableTextView(home)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(DisplayTool.dpToPx(2),  DisplayTool.dpToPx(6) ,  DisplayTool.dpToPx(2),  DisplayTool.dpToPx(6) )
            textView.setLayoutParams(layoutParams)
            textView.setMinHeight(DisplayTool.dpToPx(20))
            textView.gravity = Gravity.CENTER
            textView.setMaxLines(1)
            textView.setPadding(DisplayTool.dpToPx(5),  DisplayTool.dpToPx(2) ,  DisplayTool.dpToPx(5),  DisplayTool.dpToPx(2) )
            textView.setTargetSize(DisplayTool.spToPx(14), 1.4f)


            textView.setOnClickListener(object : OnBlockClickListener() {
                override fun onBlockClick(v: View) {
                    val tv = v as ScalableTextView
                    // Famous and Poem also store the row's subclass; Author and Book store only
                    // the name. Any other category writes the Poem filter and, below, opens tab 1.
                    when (category) {
                        ConstShared.Category.Famous -> {
                            GswParameters.filterFamous.nameStr = tv.text.toString()
                            GswParameters.filterFamous.subclass = subclassEntity.classStr.getSubclass()
                        }
                        ConstShared.Category.Author -> {
                            GswParameters.filterAuthor.nameStr = tv.text.toString()
                        }
                        ConstShared.Category.Book -> {
                            GswParameters.filterBook.nameStr = tv.text.toString()
                        }
                        else -> {
                            GswParameters.filterPoem.nameStr = tv.text.toString()
                            GswParameters.filterPoem.subclass = subclassEntity.classStr.getSubclass()
                        }
                    }
                    home.setCurrentTab(when(category){
                        ConstShared.Category.Famous -> 2
                        ConstShared.Category.Poem -> 1
                        ConstShared.Category.Author -> 3
                        ConstShared.Category.Book -> 4
                        else -> 1
                    })
                    home.applyPendingSelection()
                    // false restyles every tag without scrolling the strip.
                    setActive(false)

                }
            })
            // Tags of length 0 or 1 get the width of listTextViews[0][0], the first row's first
            // tag (for Book, its title). The post runs after create's synchronous loop, so that
            // list is filled and the tag has been measured.
            if (bqList[l].length <= 1) {
                textView.text = bqList[l]
                textView.post {
                    val params = textView.layoutParams
                    params.width = listTextViews[0][0].width
                    textView.layoutParams = params
                }
            }else{
                textView.text = bqList[l]
            }
            rowTags.add(textView)
            linearLayout.addView(textView)
        }
        // Appended after all the row's tags, so the index in listTextViews matches the row's
        // position.
        listTextViews.add(rowTags)
        // Widths are 0 before the first layout, so the initial overflow check waits for it; later
        // changes are handled by the layout listener.
        row.post{
            if(horizontalScrollView.getChildAt(0).width > horizontalScrollView.width){
                down.alpha = 1f
            }else{
                down.alpha = 0f
            }
        }

    }

    /**在正确的位置高亮特征文字*/
    fun setActive(gotoCurrent : Boolean){
        val curName :String = when(category){
            ConstShared.Category.Famous -> GswParameters.filterFamous.nameStr
            ConstShared.Category.Poem -> GswParameters.filterPoem.nameStr
            ConstShared.Category.Author -> GswParameters.filterAuthor.nameStr
            ConstShared.Category.Book -> GswParameters.filterBook.nameStr
            else -> GswParameters.filterPoem.nameStr
        }
        // Without rows (create() not called, or no subclasses) there is nothing to restyle.
        if(listTextViews.isNullOrEmpty())
            return
        when (category) {
            ConstShared.Category.Book -> {
                for(sl in listTextViews){
                    for(s in sl){
                        // Book compares text exactly; other categories trim both sides. Every
                        // matching tag in every row is highlighted, not only the first.
                        if(s.text.toString() == curName){
                            s.setTextColorName(ColorShared.Name.btnPrimaryText.name)
                            s.setBg(ColorShared.Name.btnPrimary.name , DisplayTool.dpToPx(9) , 1f)
                            //当前的位置
                            if (gotoCurrent) {
                                // The tag's parent is its strip, and the strip's parent is
                                // expected to be the scroll view; the as? cast gives null
                                // otherwise and no scroll happens. Posting waits for pending
                                // layout so s.x is current, and scrollTo brings the tag's left
                                // edge to the viewport start as far as the scroll range allows.
                                val scrollView = s.parent.parent as? HorizontalScrollView
                                scrollView?.post {
                                    scrollView.scrollTo(s.x.toInt(), 0)
                                }
                            }
                        }else{
                            // Unselected tags get grey text and a background at 0.1 alpha.
                            s.setTextColorName(ColorShared.Name.black666.name)
                            s.setBg(ColorShared.Name.chaodaiTag.name , DisplayTool.dpToPx(9) , 0.1f)
                        }
                    }
                }
            }
            else -> {
                listTextViews.forEach { sl ->  //每行
                    sl.forEach { s ->          //最每行中每个
                        if (s.text.toString().trim() == curName.trim()) {
                            s.setTextColorName(ColorShared.Name.btnPrimaryText.name)
                            s.setBg(ColorShared.Name.btnPrimary.name , DisplayTool.dpToPx(9) , 1f)
                            //当前的位置
                            if (gotoCurrent) {
                                // Same parent-chain scroll as for Book: only the matching tag
                                // scrolls, and only when gotoCurrent is true.
                                val scrollView = s.parent.parent as? HorizontalScrollView
                                scrollView?.post {
                                    scrollView.scrollTo(s.x.toInt(), 0)
                                }
                            }
                        }else{
                            s.setTextColorName(ColorShared.Name.black666.name)
                            s.setBg(ColorShared.Name.chaodaiTag.name , DisplayTool.dpToPx(9) , 0.1f)
                        }
                    }
                }
            }

        }
    }


}
