package local.z.androidshared.datacenter

import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.ui.special.SpecialEntity

/** Special topics (school curricula) that the app carries itself: topic -> sections -> poems. */
object DataCenterSpecial {
    /**
     * mapOf keeps the listed order, so topics and sections come out in the order written here.
     */
    private val specials: Map<String, List<Pair<String, List<String>>>> = mapOf(
        "小学古诗" to listOf(
            "一年级" to listOf("咏鹅", "江南", "画", "悯农"),
            "二年级" to listOf("春晓", "村居", "所见", "小池"),
            "三年级" to listOf("登鹳雀楼", "望庐山瀑布", "静夜思", "望天门山"),
        ),
        "初中古诗" to listOf(
            "七年级" to listOf("观沧海", "次北固山下", "天净沙·秋思", "峨眉山月歌"),
            "八年级" to listOf("野望", "黄鹤楼", "使至塞上", "渡荆门送别"),
        ),
        "高中古诗" to listOf(
            "必修" to listOf("劝学", "短歌行", "归园田居", "梦游天姥吟留别", "登高", "琵琶行"),
        ),
    )

    /**
     * This is an exact match on the topic name.
     */
    fun isSpecial(name: String) = specials.containsKey(name)

    /** The topic's sections as list rows; empty for a name that is no topic. */
    fun getSpecial(name: String): List<ListEntity> =
        specials[name].orEmpty().map { (title, names) ->
            SpecialEntity().apply {
                this.title = title
                this.names = names
            }
        }
}
