/*
 * List cell model with cellType 28 holding expand state, a selected position, a name and local
 * recommendation names.
 */
package org.alrilix.alrilix.data.entity

import local.z.androidshared.data.entity.ListEntity

class HeadEntity : ListEntity() {
    init {
        cellType = 28
    }

    /**
     * 展开的
     */
    var openArrayMode=false
    /**
     * 选中的pos
     */
    var pos = 0
    var nameStr = ""

    /**
     * 本地推荐 名字列表
     */
    var cols: List<String> = ArrayList()

    /**
     * 个人中心的3个独立选项
     */
    var isSingle = true
}
