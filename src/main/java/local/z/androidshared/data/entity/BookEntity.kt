/*
 * A book row for a list, drawn by holder type 2, whose five string fields fillByJson copies from
 * the like-named JSON keys.
 */
package local.z.androidshared.data.entity

import local.z.androidshared.optStringAvoidNull
import org.json.JSONObject

class BookEntity : ListEntity() {
    var idjm = ""
    var nameStr = ""
    var chaodai = ""
    var cont = ""
    var type = ""

    init {
        cellType = 2
    }

    fun fillByJson(j: JSONObject) {
        idjm = j.optStringAvoidNull("idjm")
        nameStr = j.optStringAvoidNull("nameStr")
        chaodai = j.optStringAvoidNull("chaodai")
        cont = j.optStringAvoidNull("cont")
        type = j.optStringAvoidNull("type")
    }
}
