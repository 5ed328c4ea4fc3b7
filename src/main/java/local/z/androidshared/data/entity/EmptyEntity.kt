package local.z.androidshared.data.entity

/** A message row (an error, or nothing to show); onPress, when set, makes it a retry. */
class EmptyEntity : ListEntity() {
    var nameStr = ""

    /** The row's height in px. */
    var height = 100
    /**
     * The row holds this lambda, and everything it captures, for as long as the list keeps the
     * row.
     */
    var onPress: (() -> Unit)? = null

    init {
        cellType = 24
    }
}
