/*
 * Holder type 35: its init runs after FamousEntity's, which set 1. fillByJson reads picUrl after
 * the quote fields.
 */
package local.z.androidshared.data.entity

import local.z.androidshared.optStringAvoidNull
import org.json.JSONObject

/** A quote with its picture. */
class WordImageEntity : FamousEntity() {
    var imgUrl = ""

    init {
        cellType = 35
    }

    override fun fillByJson(j: JSONObject) {
        super.fillByJson(j)
        imgUrl = j.optStringAvoidNull("picUrl")
    }
}
