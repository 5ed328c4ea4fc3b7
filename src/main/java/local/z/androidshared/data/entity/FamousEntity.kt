package local.z.androidshared.data.entity

import local.z.androidshared.optStringAvoidNull
import org.json.JSONObject

/** A quote (名句). guishu ranks where it belongs: the lower, the closer to the classics. */
open class FamousEntity : ListEntity() {
    var id = 0
    var newId = ""
    var nameStr = ""
    var author = ""
    var source = ""
    var sourceNid = ""
    var guishu = 0

    init {
        cellType = 1
    }

    /**
     * This is open so WordImageEntity can read picUrl after these fields. A missing "id" or
     * "guishu" reads as 0, and "sourceIdnew" fills sourceNid.
     */
    open fun fillByJson(j: JSONObject) {
        id = j.optInt("id")
        newId = j.optStringAvoidNull("idnew")
        nameStr = j.optStringAvoidNull("nameStr")
        author = j.optStringAvoidNull("author")
        source = j.optStringAvoidNull("source")
        sourceNid = j.optStringAvoidNull("sourceIdnew")
        guishu = j.optInt("guishu")
    }
}
