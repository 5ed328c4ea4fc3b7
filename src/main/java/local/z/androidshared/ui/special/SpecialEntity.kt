package local.z.androidshared.ui.special

import local.z.androidshared.data.entity.ListEntity

/** A section of a special topic: its title and the poems in it. */
class SpecialEntity : ListEntity() {
    var title = ""
    var names = listOf<String>()

    /** Drawn as a card (with its group's rounded corners). */
    var card = false

    init {
        // AllAdapter uses 77 as this row's view type.
        cellType = 77
    }
}
