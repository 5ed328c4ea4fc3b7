/*
 * Shows an AuthorEntity as a name-only row; show hides the empty line and text, and a tap opens
 * BrowseAuthorActivity with the author's newId.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.AuthorEntity
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseAuthorActivity

/** A one-line link to an author. */
class AuthorLinkCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, adapter: AllAdapter) {
        val e = adapter.list[position] as AuthorEntity
        show(e.nameStr, "", "")
        applyCard(e)
        openOnClick(BrowseAuthorActivity::class.java, e.newId)
    }
}
