package local.z.androidshared.user_center

/** A row of a list header: its title and the name of the Subclass it filters by. */
class TabCont(val tabName: String, val classStr: String)
