/*
 * Builds and binds compact list rows in code and sends taps to a detail page. createView adds a
 * title TextView with weight 1f and a smaller TextView after it, and fillCell reads those two
 * children by index. open is shared with ShortcutIconViewHolder. It picks the target activity from
 * the entity's category and passes newId under "nid".
 */
package local.z.androidshared.cell

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.ColorShared
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.dp
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseAuthorActivity
import local.z.androidshared.ui.browse.BrowseBookActivity
import local.z.androidshared.ui.browse.BrowsePoemActivity
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

/** A row of a compact list: the title with its line (author or dynasty) to the right. */
class ShortcutSimpleViewHolder(val view: ColorLinearLayout) : RecyclerView.ViewHolder(view) {
    /**
     * Index 0 must be the title and index 1 the line, matching the order in which createView adds
     * them.
     */
    private val titleLabel = view.getChildAt(0) as TextView
    private val subLabel = view.getChildAt(1) as TextView

    fun fillCell(position: Int, adapter: AllAdapter) {
        val e = adapter.list[position] as SimpleEntity
        titleLabel.text = e.title
        subLabel.text = e.sub
        // Colours are set on every bind, so a recycled row follows the current skin.
        titleLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        subLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black999.name))
        view.setOnClickListener { open(AppTool.getActivity(view.context), e) }
    }

    companion object {
        fun createView(activity: Activity, parent: ViewGroup): ColorLinearLayout {
            val root = ColorLinearLayout(activity)
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root.setPadding(16.dp, 12.dp, 16.dp, 12.dp)
            // Width 0 with weight 1f lets the title take whatever space the second label leaves,
            // which pushes that label to the row's end.
            root.addView(TextView(activity).apply { textSize = 16f }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            root.addView(TextView(activity).apply { textSize = 13f })
            return root
        }

        /** Opens the item's page by its category. */
        fun open(act: Activity?, e: SimpleEntity) {
            // An entity without newId has no page to open, so the tap does nothing.
            if (e.newId.isEmpty()) return
            // Only poems, authors and books map to a page; any other category, Famous and
            // Undefined included, returns without opening anything.
            val cls = when (e.category) {
                Category.Poem -> BrowsePoemActivity::class.java
                Category.Author -> BrowseAuthorActivity::class.java
                Category.Book -> BrowseBookActivity::class.java
                else -> return
            }
            // act may be null, since the caller resolves it from a view context; it is passed to
            // ActTool.add unchanged.
            ActTool.add(act, cls, Bundle().apply { putString("nid", e.newId) })
        }
    }
}
