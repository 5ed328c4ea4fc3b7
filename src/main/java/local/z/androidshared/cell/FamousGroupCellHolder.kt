package local.z.androidshared.cell

import android.view.View

/** A quote row of its own kind; it shows a FamousEntity as FamousCellHolder does. */
class FamousGroupCellHolder(itemView: View) : FamousCellHolder(itemView)
