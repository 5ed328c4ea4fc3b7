package local.z.androidshared.ui.special

import android.os.Bundle
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.getCategory
import local.z.androidshared.getSubclass
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.StringTool
import local.z.androidshared.ui.PlainPageActivity

/** The page of one tag (or special topic) of the larger app: what it is, by name, category and subclass. */
class SpecialActivity : PlainPageActivity() {
    /**
     * With no name, the title is empty.
     */
    override fun pageTitle() = intent.getStringExtra("name").orEmpty()

    /**
     * The name is passed empty, so only the category and subclass titles show, e.g. 诗文·类型.
     */
    override fun pageText() = StringTool.getJoinedFilterName(
        intent.getStringExtra("category").orEmpty().getCategory(),
        intent.getStringExtra("subclass").orEmpty().getSubclass(), ""
    )

    companion object {
        /** Opens the page of name over the top page; a special topic is a poem tag. */
        fun addPage(name: String, category: Category = Category.Poem, subclass: Subclass = Subclass.Leixing) {
            // Opens over whatever activity is on top. When none is recorded, nothing opens.
            ActTool.add(AppTool.topActivity, SpecialActivity::class.java, Bundle().apply {
                putString("name", name)
                // Enum names, which getCategory and getSubclass read back.
                putString("category", category.name)
                putString("subclass", subclass.name)
            })
        }
    }
}
