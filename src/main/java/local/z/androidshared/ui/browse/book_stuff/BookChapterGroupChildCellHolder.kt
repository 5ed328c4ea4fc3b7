/*
 * Binds a chapter entity to a text row. A tap opens BrowseBookChapterActivity with the chapter id
 * under "id".
 */
package local.z.androidshared.ui.browse.book_stuff

import android.os.Bundle
import android.view.View
import java.lang.ref.WeakReference
import local.z.androidshared.cell.TextCellHolder
import local.z.androidshared.tools.ActTool
import local.z.androidshared.ui.browse.BrowseBookChapterActivity
import local.z.androidshared.unit.BaseActivitySharedS2

/** A chapter row; a tap opens the chapter. */
class BookChapterGroupChildCellHolder(itemView: View, private val weakActivity: WeakReference<BaseActivitySharedS2>) : TextCellHolder(itemView) {
    fun fillCell(entity: BookChapterChildEntity) {
        show(entity.nameStr, "", "")
        // The activity is looked up at tap time, and ActTool.add does nothing when it is gone.
        // Each bind replaces the old listener, so a recycled row opens its current chapter.
        itemView.setOnClickListener {
            ActTool.add(weakActivity.get(), BrowseBookChapterActivity::class.java, Bundle().apply { putString("id", entity.id) })
        }
    }
}
