/*
 * Lays out one label per TabItem in a horizontal strip and paints an indicator bar under the
 * selected one in dispatchDraw. Callers fill getList(), set the colour names, sizes and listeners,
 * call createTabs, then call setSelection to style the labels. createTabs alone leaves them
 * unstyled. Colours are looked up by skin name through ColorTool on each applyStyle and each draw.
 */
package local.z.androidshared.unit

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import tab.TabItem

/** A row of tab titles with an indicator under the current one. */
class CenterTab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /**
     * current may point past the labels, for example before createTabs. dispatchDraw then draws no
     * indicator.
     */
    var current = 0
        private set
    /**
     * Colour names are ColorTool skin keys. The sizes below are in pixels, and text sizes are
     * applied with COMPLEX_UNIT_PX.
     */
    var colorSelectName = ""
    var colorNormalName = ""
    var indicatorColorName = ""
    var textNormalSize = 0
    var textSelectedSize = 0
    var tabPadding = 0
    var indicatorHeight = 0f
    var indicatorMarginBottom = 0
    var indicatorWidthMargin = 0

    private val list = mutableListOf<TabItem>()
    private val labels = mutableListOf<TextView>()
    private var onSelected: ((Int) -> Unit)? = null
    private var onReSelected: ((Int) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        orientation = HORIZONTAL
        setWillNotDraw(false)
    }

    fun getList(): MutableList<TabItem> = list

    fun setOnSelected(l: (Int) -> Unit) {
        onSelected = l
    }

    fun setOnReSelected(l: (Int) -> Unit) {
        onReSelected = l
    }

    /** One title per TabItem; a tap selects it, a tap on the current one reselects it. */
    fun createTabs() {
        // Old views and labels are cleared first, so calling createTabs again after the list
        // changes does not duplicate tabs.
        removeAllViews()
        labels.clear()
        list.forEachIndexed { i, item ->
            val tv = TextView(context)
            tv.text = item.title
            tv.gravity = Gravity.CENTER
            // tabPadding is split between both sides, so 40 gives 20 px on the left and 20 px on
            // the right.
            tv.setPadding(tabPadding / 2, 0, tabPadding / 2, 0)
            // Each label captures its own index i. A tap on the current tab fires only
            // onReSelected. Otherwise setSelection runs before onSelected, so the listener already
            // sees the new current.
            tv.setOnClickListener {
                if (i == current) {
                    onReSelected?.invoke(i)
                } else {
                    setSelection(i)
                    onSelected?.invoke(i)
                }
            }
            labels.add(tv)
            addView(tv, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * There is no range check. An index without a label styles every label as normal and draws no
     * indicator.
     */
    fun setSelection(i: Int) {
        current = i
        applyStyle()
    }

    fun applyStyle() {
        labels.forEachIndexed { i, tv ->
            val selected = i == current
            tv.setTextColor(ColorTool.getNowColor(if (selected) colorSelectName else colorNormalName))
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (if (selected) textSelectedSize else textNormalSize).toFloat())
            tv.paint.isFakeBoldText = selected
        }
        // invalidate makes dispatchDraw move the indicator under the new current label.
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tv = labels.getOrNull(current) ?: return
        paint.color = ColorTool.getNowColor(indicatorColorName)
        // bottom is measured up from the view's bottom edge. The bar spans the label less
        // indicatorWidthMargin on each side, so a label at 100..180 with margin 10 gives 110..170.
        val bottom = height - indicatorMarginBottom.toFloat()
        canvas.drawRect(
            tv.left + indicatorWidthMargin.toFloat(), bottom - indicatorHeight,
            tv.right - indicatorWidthMargin.toFloat(), bottom, paint
        )
    }
}
