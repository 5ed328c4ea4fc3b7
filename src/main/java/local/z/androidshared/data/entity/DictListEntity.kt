package local.z.androidshared.data.entity

/** A dictionary entry (词典) in a list. */
class DictListEntity : ListEntity() {
    var nameStr = ""
    var pinyin = ""
    var jieshi = ""

    init {
        // There is no fillByJson, so whoever builds this row sets its fields directly.
        cellType = 39
    }
}
