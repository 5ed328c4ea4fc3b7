/*
 * Stores read pages and list filters as rows of Room's history table and builds their search keys.
 * create makes a filter row: the name also fills filterName, and the category fills both
 * categoryName and spCategory. save first runs createIndex and then hands the row to the history
 * DAO's insertOrUpdate, so the indexed columns always match nameStr at the moment of saving.
 */
package local.z.androidshared.data.entity_db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import local.z.androidshared.ConstShared
import local.z.androidshared.Shared
import local.z.androidshared.tools.CommonTool
import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

/** A row of 足迹: a page that was read, or a list filter (category Special) with its page and scroll position. */
@Entity(
    tableName = "history",
    indices = [Index("t"), Index("newId", "categoryName"), Index("filterName", "subclassName"), Index("categoryName"),
        Index("indexTitle"), Index("indexPy"), Index("indexFullPy")]
)
class HistoryEntity(category: ConstShared.Category = ConstShared.Category.Undefined) {
    @PrimaryKey(autoGenerate = true)
    var id = 0
    var newId = ""
    var nameStr = ""
    var categoryName = category.name
    var author = ""
    var cont = ""
    var chapterNewId = ""
    var chapterName = ""
    var chapterCurrent = 0
    var chapterTotal = 0
    var chapterPageStatus = ""
    var posTopOrFull = 0
    var posBottom = 0
    var filterName = ""
    var spCategory = ""
    var subclassName = ""
    var pageIndex = 0
    var pageScrollPosition = 0
    var pageScrollOffsetY = 0
    var fromMainPage = false
    var t = CommonTool.now
    var indexTitle = ""
    var indexPy = ""
    var indexFullPy = ""

    /** The search keys of the name: the name itself, the pinyin initials and the full pinyin. */
    fun createIndex() {
        indexTitle = nameStr
        val format = HanyuPinyinOutputFormat().apply { toneType = HanyuPinyinToneType.WITHOUT_TONE }
        val py = StringBuilder()
        val fullPy = StringBuilder()
        // Each character adds its first toneless pinyin reading. A character with no reading, or
        // one whose lookup throws, such as a Latin letter, digit or punctuation mark, is kept as
        // it is. For example, 静夜思 gives jyx and jingyesi.
        nameStr.forEach { c ->
            val all = try {
                PinyinHelper.toHanyuPinyinStringArray(c, format)
            } catch (e: Exception) {
                null
            }
            // For a character with several readings, the first reading the library lists wins.
            val p = all?.firstOrNull()
            if (p.isNullOrEmpty()) {
                py.append(c)
                fullPy.append(c)
            } else {
                py.append(p[0])
                fullPy.append(p)
            }
        }
        // Lowercasing makes kept Latin letters match the pinyin, so the name A静 gives aj and
        // ajing.
        indexPy = py.toString().lowercase()
        indexFullPy = fullPy.toString().lowercase()
    }

    companion object {
        fun create(
            nameStr: String,
            category: ConstShared.Category,
            subclass: ConstShared.Subclass,
            t: Int = CommonTool.now
        ): HistoryEntity {
            return HistoryEntity(category).apply {
                this.nameStr = nameStr
                this.filterName = nameStr
                this.spCategory = category.name
                this.subclassName = subclass.name
                this.t = t
            }
        }

        fun save(item: HistoryEntity) {
            item.createIndex()
            Shared.db.history().insertOrUpdate(item)
        }
    }
}
