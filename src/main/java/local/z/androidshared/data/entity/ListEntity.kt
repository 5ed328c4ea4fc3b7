package local.z.androidshared.data.entity

/** A row of a list; cellType picks its holder (AllAdapterConfig). */
open class ListEntity {
    enum class PosStatus { Normal, First, Middle, Last }

    /**
     * PoemEntity also uses 0. Each subclass sets its own type in init, which runs after this
     * initializer.
     */
    var cellType = 0

    /** false: no gap under the row, so it joins the next one. */
    var rowMargin = true

    /** The row's place in a group of rows drawn as one card. */
    var posStatus = PosStatus.Normal
}
