package local.z.androidshared.app_particular.alrilix

import local.z.androidshared.ConstShared.Category
import local.z.androidshared.ConstShared.Subclass
import local.z.androidshared.user_center.TabCont

/** The filters of the four list tabs and the header rows each tab offers. */
object GswParameters {
    /** A list filter: the tag's name and which kind of tag it is. */
    class Filter(var nameStr: String = "", var subclass: Subclass = Subclass.Undefined)

    val filterPoem = Filter()
    val filterFamous = Filter()
    /**
     * Author and book lists start on a subclass. The poem and quote filters start with no name and
     * Undefined.
     */
    val filterAuthor = Filter(subclass = Subclass.Chaodai)
    val filterBook = Filter(subclass = Subclass.Leixing)

    /**
     * Each TabCont's classStr is a Subclass name, and CategoryDialog picks rows by it. All four
     * book parts share Leixing, so a book dialog for Leixing lists every part. The map has no key
     * for Special or Undefined.
     */
    val subclassMap: Map<Category, MutableList<TabCont>> = mapOf(
        Category.Poem to mutableListOf(
            TabCont("类型", Subclass.Leixing.name), TabCont("作者", Subclass.Author.name),
            TabCont("朝代", Subclass.Chaodai.name), TabCont("形式", Subclass.Xingshi.name)
        ),
        Category.Famous to mutableListOf(
            TabCont("类型", Subclass.Leixing.name), TabCont("作者", Subclass.Author.name),
            TabCont("朝代", Subclass.Chaodai.name), TabCont("形式", Subclass.Xingshi.name)
        ),
        Category.Author to mutableListOf(TabCont("朝代", Subclass.Chaodai.name)),
        Category.Book to mutableListOf(
            TabCont("经部", Subclass.Leixing.name), TabCont("史部", Subclass.Leixing.name),
            TabCont("子部", Subclass.Leixing.name), TabCont("集部", Subclass.Leixing.name)
        ),
    )
}
