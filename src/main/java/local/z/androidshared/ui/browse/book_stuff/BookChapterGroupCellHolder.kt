package local.z.androidshared.ui.browse.book_stuff

import android.view.View
import local.z.androidshared.cell.TextCellHolder
import local.z.androidshared.ui.AllAdapter

/** A volume row: its name and how many chapters it holds. */
class BookChapterGroupCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(getter: BookChapterListGetter, entity: BookChapterGroupEntity, adapter: AllAdapter) {
        // The count is children.size, so a volume with no chapters shows 0章.
        show(entity.nameStr, "${entity.children.size}章", "")
        itemView.setOnClickListener { getter.onGroupClicked(entity) }
    }
}
