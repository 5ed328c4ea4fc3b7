/*
 * Fills a card row from the AuthorEntity at a position: the name, then the dynasty line and the
 * text, each hidden when empty; a tap opens BrowseAuthorActivity with newId.
 */
package local.z.androidshared.cell

import android.view.View
import local.z.androidshared.data.entity.AuthorEntity
import local.z.androidshared.libs.table.TableManager
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.ui.browse.BrowseAuthorActivity

class AuthorCellHolder(itemView: View) : TextCellHolder(itemView) {
    fun fillCell(position: Int, tableManager: TableManager, adapter: AllAdapter) {
        val e = adapter.list[position] as AuthorEntity
        show(e.nameStr, e.chaodai, e.cont)
        applyCard(e)
        openOnClick(BrowseAuthorActivity::class.java, e.newId)
    }
}
