/*
 * Binds a quote row that also carries a picture. Text, line and card are set as in the other text
 * rows, then the picture is cleared and loaded again from imgUrl when there is one. A tap opens
 * BrowseFamousActivity with newId.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.R
import local.z.androidshared.data.entity.WordImageEntity
import local.z.androidshared.libs.myphoto.loadImg
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseFamousActivity
import local.z.androidshared.unit.ExImageView

/** A quote with its picture (cell_image_item); without the picture the grey ground stays. */
open class FamousImageCellHolder(itemView: View) : TextCellHolder(itemView) {
    val img: ExImageView = itemView.findViewById(R.id.img)

    fun fillCell(position: Int, adapter: AllAdapter) {
        val e = adapter.list[position] as WordImageEntity
        show(e.nameStr, e.author + if (e.source.isEmpty()) "" else "《${e.source}》", "")
        applyCard(e)
        // Clearing first keeps a recycled row from showing the previous quote's picture, both
        // while loading and when this entity has no imgUrl.
        img.setImageDrawable(null)
        if (e.imgUrl.isNotEmpty()) img.loadImg(e.imgUrl, -1)
        openOnClick(BrowseFamousActivity::class.java, e.newId)
    }
}
