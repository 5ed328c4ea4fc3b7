/*
 * Holds one home suggestion as a Room row, with helpers to build, record, compare and cache
 * suggestions. addSuggest trims and filters the name, removes earlier rows with the same category
 * and name, inserts the row and saves the current time. It then reloads the newest row into the
 * cell-type-23 entry of the home list adapter and refreshes it on the main thread. saveCache and
 * getCache write and read one pipe-joined string under a single preference key.
 */
package org.alrilix.alrilix.data.entity_db

import androidx.room.Entity
import androidx.room.PrimaryKey
import local.z.androidshared.ConstShared
import local.z.androidshared.mylog
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.unit.auto_album.AutoAlbumView
import org.alrilix.alrilix.App
import org.alrilix.alrilix.Constants
import org.alrilix.alrilix.list.HomeListFragment
import org.alrilix.alrilix.data.entity.HomeTopEntity

@Entity(tableName = "homesuggest")
class HomeSuggestEntity {

    @PrimaryKey(autoGenerate = true)
    var id = 0
    var nameStr = ""
    var categoryStr = ""
    var subclassStr = ""
    var idjm = ""
    /**
     * Defaults to CommonTool.now when the object is built, and getCache parses it back with toInt.
     */
    var t = CommonTool.now

    /**
    同步 SharePreference
     */
    fun saveCache(){
        // The fields are joined by '|' in the order getCache reads them. A name containing '|'
        // splits into more than four parts, and getCache then returns null.
        SharePreferenceTool.save("homebanner","$nameStr|$categoryStr|$subclassStr|$t")
    }

    companion object {
        /**
         * Only the enum names of category and subclass are stored, so getOne and delete must be
         * given those names.
         */
        fun create(
            nameStr: String = "",
            categoryStr: ConstShared.Category,
            subclassStr: ConstShared.Subclass,
            t: Int = CommonTool.now
        ): HomeSuggestEntity {
            return HomeSuggestEntity().apply {
                this.nameStr = nameStr
                this.categoryStr = categoryStr.name
                this.subclassStr = subclassStr.name
                this.t = t
            }
        }

        /**
         * 加入推荐，可以新推荐，可以是老推荐
         */
        fun addSuggest(entity: HomeSuggestEntity) {
            entity.let {
                it.nameStr = it.nameStr.trim()
                // Blank names and these two placeholder words are dropped before anything is
                // written or refreshed.
                if (it.nameStr in listOf("", "不限", "推荐")) {
                return
            }
            mylog("首页 新推荐产生，hasRandomSuggest to false")
            App.instance.hasRandomSuggest = false
            mylog("addSuggest:${it.nameStr} category:${it.categoryStr} subclass:${it.subclassStr}")
            // Deleting first means that re-adding an existing suggestion moves it to a new,
            // highest id, so list() then returns it.
            App.db.homeSuggest().deleteByName(it.categoryStr, it.nameStr)
            App.db.homeSuggest().insert(it)
            SharePreferenceTool.save(Constants.KEY_LAST_SUGGEST_TIME, CommonTool.getNowMill())
                // The screen list updates only when the home fragment is still referenced and its
                // adapter holds a cell-type-23 row. Otherwise only the database and the saved time
                // change, and the refresh notifies position 0.
                HomeListFragment.instanceRef?.get()?.tableManager?.adapter?.apply {
                    (list.firstOrNull { e -> e.cellType==23 } as HomeTopEntity?)?.let { homeTopEntity ->
                        homeTopEntity.list.clear()
                        homeTopEntity.list.addAll(App.db.homeSuggest().list())
                        ThreadTool.postMain {
                            this.notifyItemChanged(0)
                            AutoAlbumView.instance?.get()?.begin()
                        }
                    }
                }
            }
        }

        fun findTheSame(
            target: HomeSuggestEntity,
            list: List<HomeSuggestEntity>
        ): Boolean {
            list.forEach {
                // Names are compared after trimming, and categories exactly; subclass is not
                // compared. An empty list gives false.
                if (target.nameStr.trim() == it.nameStr.trim() && target.categoryStr == it.categoryStr) {
                    return true
                }
            }
            return false
        }

        /**
         * 获得缓存的推荐
         */
        fun getCache(): HomeSuggestEntity? {
            val str = SharePreferenceTool.getString("homebanner", "")
            if (str.isNotEmpty()){//基本等于首页banner
                str.split("|").let {
                    // Any split that is not exactly four parts, or a time that is not an integer,
                    // makes this return null.
                    if (it.size == 4){
                        return try {
                            HomeSuggestEntity().apply {
                                this.nameStr = it[0]
                                this.categoryStr = it[1]
                                this.subclassStr = it[2]
                                this.t = it[3].toInt()
                            }
                        }catch (e: Exception){
                            null
                        }
                    }
                }
            }
            return null
        }
    }
}
