/*
 * A poem row for a list, drawn by holder type 0, which fillByJson fills from a JSON object.
 */
package local.z.androidshared.data.entity

import local.z.androidshared.optStringAvoidNull
import org.json.JSONObject

class PoemEntity : ListEntity() {
    var id = 0
    var newId = ""
    var nameStr = ""
    var author = ""
    var chaodai = ""
    var cont = ""
    var tag = ""

    init {
        cellType = 0
    }

    fun fillByJson(j: JSONObject) {
        // optInt gives 0 for a missing or non-numeric id, and the JSON key idnew fills newId.
        id = j.optInt("id")
        newId = j.optStringAvoidNull("idnew")
        nameStr = j.optStringAvoidNull("nameStr")
        author = j.optStringAvoidNull("author")
        chaodai = j.optStringAvoidNull("chaodai")
        cont = j.optStringAvoidNull("cont")
        tag = j.optStringAvoidNull("tag")
    }
}
