/*
 * Wraps a ViewPager whose pages come from onBindView, and turns to the next page every INTERVAL ms
 * with a Runnable on a main-thread Handler. Call begin after size and the callbacks are set. It
 * builds a new adapter, keeps the current page if it is still in range, and restarts the timer.
 * Page changes by swipe or by timer go to onCurrentChanged.
 */
package local.z.androidshared.unit.auto_album

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import java.lang.ref.WeakReference

/** Pages of pictures that turn by themselves every few seconds; a tap reports the page shown. */
class AutoAlbumView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var size = 0
    val current: Int get() = pager.currentItem

    private val pager = ViewPager(context)
    private var onBindView: ((Int) -> View)? = null
    private var onCurrentClicked: ((Int) -> Unit)? = null
    private var onCurrentChanged: ((Int) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private val turn = object : Runnable {
        override fun run() {
            // Wraps to page 0 after the last one, so with size 3 the order is 0, 1, 2, 0. With one
            // page or none it only reschedules.
            if (size > 1) pager.setCurrentItem((pager.currentItem + 1) % size, true)
            // Reposts itself, so it keeps running until stopTimer removes it.
            handler.postDelayed(this, INTERVAL)
        }
    }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                onCurrentChanged?.invoke(position)
            }
        })
    }

    fun setOnBindView(l: (Int) -> View) {
        onBindView = l
    }

    fun setOnCurrentClicked(l: (Int) -> Unit) {
        onCurrentClicked = l
    }

    fun setOnCurrentChanged(l: (Int) -> Unit) {
        onCurrentChanged = l
    }

    /** Builds the size pages again and starts turning them. */
    fun begin() {
        // Overwritten by each begin, so it points to the album started most recently.
        instance = WeakReference(this)
        // An index below the new size is kept. Otherwise the album restarts at 0, so page 4 with
        // size now 3 goes to 0.
        val keep = if (pager.currentItem < size) pager.currentItem else 0
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = size
            override fun isViewFromObject(view: View, obj: Any) = view === obj
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // Without onBindView a blank View fills the page, so the pager still has size
                // pages.
                val v = onBindView?.invoke(position) ?: View(context)
                // position is captured per page, so a tap reports that page rather than whichever
                // one is current.
                v.setOnClickListener { onCurrentClicked?.invoke(position) }
                container.addView(v)
                return v
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        pager.currentItem = keep
        startTimer()
    }

    fun startTimer() {
        // Removing first leaves only one pending turn, so calling startTimer or begin twice does
        // not double the speed.
        handler.removeCallbacks(turn)
        handler.postDelayed(turn, INTERVAL)
    }

    fun stopTimer() {
        handler.removeCallbacks(turn)
    }

    companion object {
        const val INTERVAL = 4000L
        var instance: WeakReference<AutoAlbumView>? = null
    }
}
