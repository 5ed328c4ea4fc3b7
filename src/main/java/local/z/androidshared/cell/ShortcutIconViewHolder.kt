/*
 * Builds and binds the cells of an icon grid in code. createView makes a vertical layout whose
 * child 0 is a 48dp ExImageView and child 1 a centred TextView. fillCell finds those children by
 * index, so both methods depend on that order. A tap passes the entity to
 * ShortcutSimpleViewHolder.open, which chooses the target page.
 */
package local.z.androidshared.cell

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.ColorShared
import local.z.androidshared.data.entity.SimpleEntity
import local.z.androidshared.dp
import local.z.androidshared.libs.myphoto.loadImg
import local.z.androidshared.tools.AppTool
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.ExImageView
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

/** A cell of the four-column grid: a picture over a name. An entity without a name keeps the grid's place. */
class ShortcutIconViewHolder(val view: ColorLinearLayout) : RecyclerView.ViewHolder(view) {
    /**
     * These casts are by child index; a change to the child order in createView makes them throw
     * ClassCastException.
     */
    private val img = view.getChildAt(0) as ExImageView
    private val nameLabel = view.getChildAt(1) as TextView

    fun fillCell(position: Int, adapter: AllAdapter) {
        val e = adapter.list[position] as SimpleEntity
        nameLabel.text = e.title
        // The colour is read again on each bind, so a recycled cell picks up the current skin.
        nameLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        img.setImageDrawable(null)
        // A titled entity gets a grey ground behind its picture, and an untitled one a transparent
        // ground, so an empty slot draws nothing.
        img.setBackgroundColor(if (e.title.isEmpty()) Color.TRANSPARENT else ColorTool.getNowColor(ColorShared.Name.black999.name))
        if (e.imgUrl.isNotEmpty()) img.loadImg(e.imgUrl, -1)
        // The activity comes from the view's context at tap time; open does nothing when newId is
        // empty or the category has no page.
        view.setOnClickListener { ShortcutSimpleViewHolder.open(AppTool.getActivity(view.context), e) }
    }

    companion object {
        fun createView(activity: Activity, parent: ViewGroup): ColorLinearLayout {
            val root = ColorLinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL
            root.gravity = Gravity.CENTER_HORIZONTAL
            root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            root.setPadding(2.dp, 15.dp, 2.dp, 15.dp)
            root.addView(ExImageView(activity), LinearLayout.LayoutParams(48.dp, 48.dp))
            root.addView(TextView(activity).apply { textSize = 13f; gravity = Gravity.CENTER })
            return root
        }
    }
}
