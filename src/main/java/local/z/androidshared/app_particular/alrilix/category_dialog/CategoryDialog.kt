package local.z.androidshared.app_particular.alrilix.category_dialog

import android.app.AlertDialog
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.ConstantsNav
import local.z.androidshared.app_particular.alrilix.GswParameters
import local.z.androidshared.unit.BaseActivitySharedS2

/** All tags of a header row in one list; the choice goes to the listener. */
class CategoryDialog(private val activity: BaseActivitySharedS2, private val category: Category, private val subclass: Subclass) {
    private var listener: ((String, Category, Subclass) -> Unit)? = null
    var dialog: AlertDialog? = null
        private set

    fun setListener(l: (changeStr: String, category: Category, subclass: Subclass) -> Unit) {
        listener = l
    }

    /** The tags of the rows of this subclass; for books each part's name is a tag too. */
    fun tags(sub: Subclass): List<String> =
        GswParameters.subclassMap[category].orEmpty().filter { it.classStr == sub.name }.flatMap { row ->
            val key = if (category == Category.Famous && (sub == Subclass.Leixing || sub == Subclass.Xingshi)) "名句" + row.tabName else row.tabName
            val tags = ConstantsNav.selectMap[key].orEmpty()
            // A book part's own name comes before its tags, for example 经部 and then its tags, so
            // the whole part can be chosen.
            if (category == Category.Book) listOf(row.tabName) + tags else tags
        }

    fun show(sub: Subclass) {
        val items = tags(sub)
        dialog = AlertDialog.Builder(activity)
            .setItems(items.toTypedArray()) { d, which ->
                d.dismiss()
                // Reports the constructor's subclass, not the sub that was shown. which always
                // indexes the items list that was shown.
                listener?.invoke(items[which], category, subclass)
            }
            .show()
    }
}
