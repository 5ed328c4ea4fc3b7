/*
 * List cell with cellType 23 carrying a recommendation's type, name and image URL.
 */
package org.alrilix.alrilix.data.entity

import local.z.androidshared.data.entity.ListEntity

class HomeRecommendEntity : ListEntity() {
    init {
        cellType = 23
    }

    var type = ""
    var nameStr = ""
    var imgUrl = ""
}
