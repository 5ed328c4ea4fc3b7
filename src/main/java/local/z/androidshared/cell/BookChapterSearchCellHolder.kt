package local.z.androidshared.cell

import android.view.View

/** A book found by a chapter search; it shows a BookEntity as BookCellHolder does. */
class BookChapterSearchCellHolder(itemView: View) : BookCellHolder(itemView)
