package local.z.androidshared.ui.special

import android.view.View
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.cell.TextCellHolder
import local.z.androidshared.ui.AllAdapter

/** A section of a special topic: its title and its poems; a tap opens the section's page. */
class SpecialCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(adapter: AllAdapter, entity: SpecialEntity) {
        // The count is names.size, e.g. 3首. Poems are joined by two spaces.
        show(entity.title, "${entity.names.size}首", entity.names.joinToString("  "))
        if (entity.card) applyCard(entity)
        // Always opens as a poem tag, whatever the section.
        itemView.setOnClickListener { SpecialActivity.addPage(entity.title, Category.Poem, Subclass.Leixing) }
    }
}
