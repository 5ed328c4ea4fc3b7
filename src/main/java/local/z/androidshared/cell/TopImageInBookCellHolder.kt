package local.z.androidshared.cell

import android.view.View

/** A picture at the top of a page; it shows a WordImageEntity as FamousImageCellHolder does. */
class TopImageInBookCellHolder(itemView: View) : FamousImageCellHolder(itemView)
