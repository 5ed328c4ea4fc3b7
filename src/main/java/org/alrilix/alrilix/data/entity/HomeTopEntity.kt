/*
 * List row with cell type 23 that holds suggestion rows. addSuggest finds it by that type and
 * refills its list.
 */
package org.alrilix.alrilix.data.entity

import local.z.androidshared.data.entity.ListEntity
import org.alrilix.alrilix.data.entity_db.HomeSuggestEntity

class HomeTopEntity : ListEntity() {

    var list = mutableListOf<HomeSuggestEntity>()
    init {
        cellType = 23
    }
}
