/*
 * Switches a covering frame between three states: a spinner with a message chosen by type, an
 * error message with a retry button, or hidden. Retry goes back to the loading state before
 * calling listener, so the view already shows loading while the listener starts a new load.
 */
package local.z.androidshared.unit

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import local.z.androidshared.ColorShared
import local.z.androidshared.unit.ui_colorsize_base.CSInfo
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.unit.ui_colorsize_base.ui.BgDrawable

/**
 * Covers a list while its first page loads, or shows why it failed with a retry button
 * (listener). type says what is loading: 1 a compact list, 2 a list, 5 a grid or book list.
 */
class LoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var listener: (() -> Unit)? = null
    var type = 2
    /**
     * Each set makes a new BgDrawable, and the alpha that showLoad set stays on the old drawable.
     */
    var csInfo: CSInfo = CSInfo(ColorShared.Name.background.name)
        set(value) {
            field = value
            background = BgDrawable(value)
        }

    private val progress = ProgressBar(context)
    val msgLabel = TextView(context)
    val retryBtn = Button(context).apply { text = "重试" }

    init {
        val box = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
        }
        box.addView(progress)
        box.addView(msgLabel)
        box.addView(retryBtn)
        addView(box, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        msgLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black666.name))
        retryBtn.setOnClickListener {
            showLoad()
            listener?.invoke()
        }
        // A property initializer does not run the custom setter, so the first background is set
        // here.
        background = BgDrawable(csInfo)
    }

    /** full: also hides the list behind (opaque cover). */
    fun showLoad(full: Boolean = false) {
        visibility = View.VISIBLE
        // Alpha 230 of 255 is about 90% opaque, while a full cover is fully opaque.
        background.alpha = if (full) 255 else 230
        progress.visibility = View.VISIBLE
        // Types 1 and 5 get their own message. Type 2 and any other value get the generic one.
        msgLabel.text = when (type) {
            1 -> "正在加载目录..."
            5 -> "正在加载列表..."
            else -> "正在加载..."
        }
        retryBtn.visibility = View.GONE
    }

    /**
     * The background alpha is not reset, so the cover keeps whatever opacity the last showLoad
     * gave it.
     */
    fun showWrong(msg: String) {
        visibility = View.VISIBLE
        progress.visibility = View.GONE
        msgLabel.text = msg
        retryBtn.visibility = View.VISIBLE
    }

    /**
     * This only hides the view. The next showLoad or showWrong makes it visible again.
     */
    fun showCont() {
        visibility = View.GONE
    }
}
