/*
 * Base holder for the text rows that the other cell holders extend. show fills up to three labels
 * and hides each one whose text is empty. applyCard shapes the background and margins from the
 * entity's place in its group. openOnClick makes the row open a detail page. Each subclass's
 * fillCell calls show, then applyCard, then openOnClick where it needs one.
 */
package local.z.androidshared.cell

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import local.z.androidshared.ColorShared
import local.z.androidshared.R
import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.dp
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout

/** A row of title, line under it and text (cell_text_item), drawn as a card by the entity's place in its group. */
open class TextCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleLabel: TextView = itemView.findViewById(R.id.title)
    val subLabel: TextView = itemView.findViewById(R.id.sub)
    /**
     * findViewById gives null when the layout has no cont view, and every later use of contLabel
     * is null-safe.
     */
    val contLabel: TextView? = itemView.findViewById(R.id.cont)

    fun show(title: String, sub: String, cont: String) {
        titleLabel.text = title
        subLabel.text = sub
        contLabel?.text = cont
        // Visibility is set both ways on each call, so a recycled row that hid a label shows it
        // again once the new text is non-empty.
        titleLabel.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        subLabel.visibility = if (sub.isEmpty()) View.GONE else View.VISIBLE
        contLabel?.visibility = if (cont.isEmpty()) View.GONE else View.VISIBLE
        // The palette is read on each call, so rebinding after a skin change uses the current
        // colours.
        titleLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        subLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black666.name))
        contLabel?.setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
    }

    /** The card's background and gap: a group (First..Last) is one card with rounded outer corners. */
    fun applyCard(entity: ListEntity) {
        val r = itemView.resources.getDimensionPixelSize(R.dimen.cardRadius)
        // Normal (a lone card) and First round the top, and Normal and Last round the bottom; any
        // other status gets 0. With cardRadius r, First gives top r and bottom 0, and Last gives
        // top 0 and bottom r.
        val top = if (entity.posStatus == ListEntity.PosStatus.Normal || entity.posStatus == ListEntity.PosStatus.First) r else 0
        val bottom = if (entity.posStatus == ListEntity.PosStatus.Normal || entity.posStatus == ListEntity.PosStatus.Last) r else 0
        (itemView as? ColorLinearLayout)?.setBg(
            CSInfo(ColorShared.Name.ban.name, topLeftRadius = top, topRightRadius = top, bottomLeftRadius = bottom, bottomRightRadius = bottom)
        )
        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Margins apply only when the layout params carry them; a bottom gap of 8dp after a
            // row with rowMargin separates it from the next card, and the gap is 0 otherwise.
            it.leftMargin = 12.dp
            it.rightMargin = 12.dp
            it.bottomMargin = if (entity.rowMargin) 8.dp else 0
        }
    }

    /** A tap opens cls for the item nid. */
    fun openOnClick(cls: Class<*>, nid: String) {
        // nid is captured at bind time, and each bind replaces the listener; the activity is found
        // from the context only when the row is tapped.
        itemView.setOnClickListener {
            ActTool.add(AppTool.getActivity(itemView.context), cls, Bundle().apply { putString("nid", nid) })
        }
    }
}
