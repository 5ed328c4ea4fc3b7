package tab

/** One tab of a CenterTab: the title shown and the name of what it holds. */
class TabItem(val title: String, val name: String)
