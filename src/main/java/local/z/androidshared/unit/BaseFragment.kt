package local.z.androidshared.unit

import androidx.fragment.app.Fragment

/** A paged list page: index is the page asked for, byPage marks a jump to a chosen page. */
open class BaseFragment : Fragment() {
    /**
     * Pages are counted from 1, so a first load asks for page 1.
     */
    var index = 1
    var byPage = false

    /** Whether the page asked for last goes below the rows shown; else it replaces them. */
    var append = false

    /** Loads page index; append keeps the rows already shown. */
    open fun getCont(append: Boolean) {}
}
