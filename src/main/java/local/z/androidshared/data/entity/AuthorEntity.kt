/*
 * An author row for a list, drawn by holder type 3, whose fields are copied from a JSON object.
 */
package local.z.androidshared.data.entity

import local.z.androidshared.optStringAvoidNull
import org.json.JSONObject

class AuthorEntity : ListEntity() {
    var newId = ""
    var nameStr = ""
    var chaodai = ""
    var cont = ""
    var imgUrl = ""

    init {
        cellType = 3
    }

    /**
     * The JSON keys differ from the field names here: idnew fills newId and picUrl fills imgUrl.
     */
    fun fillByJson(j: JSONObject) {
        newId = j.optStringAvoidNull("idnew")
        nameStr = j.optStringAvoidNull("nameStr")
        chaodai = j.optStringAvoidNull("chaodai")
        cont = j.optStringAvoidNull("cont")
        imgUrl = j.optStringAvoidNull("picUrl")
    }
}
