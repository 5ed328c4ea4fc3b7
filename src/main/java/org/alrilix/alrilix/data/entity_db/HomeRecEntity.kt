package org.alrilix.alrilix.data.entity_db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import local.z.androidshared.mylog
import local.z.androidshared.tools.CommonTool
import org.alrilix.alrilix.App

@Entity(tableName = "HomeRec")
class HomeRecEntity(
    /**
     * 存储名字
     */
    var nameStr: String = "",
    /**
     * type 1. 标签搜索  2.作者搜索
     */
    var type: Int = -1,
    /**
     * 本地推荐的小类
     */
    var specialType: Int = -1,
    /**
     * 搜索unix 时间戳 sec
     */
    var t: Int = CommonTool.getNow(),
) {

    @PrimaryKey(autoGenerate = true)//自增
    var id = 0

    @ColumnInfo
    var idjm = ""//随机加密id

    companion object {
        /**
         * Trimming drops spaces and control characters at both ends; deleting before inserting
         * makes a repeated name appear once, with a new higher id, at the top of list().
         */
        fun addRec(entity: HomeRecEntity) {
            //去除空格
            entity.nameStr = entity.nameStr.trim { it <= ' ' }
            //查看上一个搜索记录 值重复去除
            if (entity.nameStr == "" || entity.nameStr == "不限")
                return//空字符不记录
            mylog("addRec:${entity.nameStr} type:${entity.type} specialType:${entity.specialType}")
            App.db.homeRecDao().deleteByName(entity.type, entity.nameStr)
            App.db.homeRecDao().insert(entity)
        }
    }

}
