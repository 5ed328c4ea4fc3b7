package local.z.androidshared.data.entity

import local.z.androidshared.ConstShared
import local.z.androidshared.tools.CommonTool

/** A row of a compact list: a title with a line under it, or a picture with a name (cellType 41). */
class SimpleEntity : ListEntity() {
    var newId = ""
    var title = ""
    var sub = ""
    var imgUrl = ""
    /**
     * Both defaults are taken when the row is made: the current time and an Undefined category.
     */
    var upTime = CommonTool.now
    var category = ConstShared.Category.Undefined

    init {
        cellType = 40
    }
}
