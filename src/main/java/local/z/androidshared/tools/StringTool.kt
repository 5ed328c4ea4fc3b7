/*
 * Strips HTML and turns the category and subclass enums into the Chinese labels that filter names
 * are joined from.
 */
package local.z.androidshared.tools

import android.net.Uri
import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass

object StringTool {
    /**
     * Tags go first, then &nbsp; becomes a space, and the trim runs last, so "<b>春</b>&nbsp;"
     * gives "春".
     */
    fun delHtml(s: String): String = s.replace(Regex("<[^>]*>"), "").replace("&nbsp;", " ").trim()

    fun isUriNotEmpty(uri: Uri, key: String): Boolean = !uri.getQueryParameter(key).isNullOrEmpty()

    /**
     * Values without a label give "" here and in subclassTitle, and getJoinedFilterName then
     * leaves them out.
     */
    fun categoryTitle(category: Category): String = when (category) {
        Category.Poem -> "诗文"
        Category.Famous -> "名句"
        Category.Author -> "作者"
        Category.Book -> "古籍"
        else -> ""
    }

    fun subclassTitle(subclass: Subclass): String = when (subclass) {
        Subclass.Leixing -> "类型"
        Subclass.Author -> "作者"
        Subclass.Chaodai -> "朝代"
        Subclass.Xingshi -> "形式"
        else -> ""
    }

    /** The name of a filter as the history shows it, e.g. 诗文·类型·春天. */
    fun getJoinedFilterName(category: Category, subclass: Subclass, name: String): String =
        listOf(categoryTitle(category), subclassTitle(subclass), name.trim()).filter { it.isNotEmpty() }.joinToString("·")
}
