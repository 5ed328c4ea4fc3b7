/*
 * List row model for a home header, holding a name, a category and display flags, with cell type
 * 28.
 */
package org.alrilix.alrilix.data.entity

import local.z.androidshared.ConstShared
import local.z.androidshared.data.entity.ListEntity

class HomeHeadEntity : ListEntity() {
    var nameStr = ""
    var category = ConstShared.Category.Undefined
    var isSingle = true //是不是单个item显示

    var needReset = false
    var openArrayMode = false //是否开启数组模式

    init {
        cellType = 28
    }


}
