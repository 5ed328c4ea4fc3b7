/*
 * Builds the whole page in code: a back label, a title and a text body in a vertical LinearLayout
 * inside a ScrollView, coloured by the current skin. Subclasses override only pageTitle and
 * pageText. onCreate reads each of them once, so what they return must be ready by then.
 */
package local.z.androidshared.ui

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import local.z.androidshared.ColorShared
import local.z.androidshared.dp
import local.z.androidshared.unit.BaseActivitySharedS2
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/**
 * A page of the larger app that this build only opens: a back button, the page's title and what
 * it was opened with.
 */
open class PlainPageActivity : BaseActivitySharedS2() {
    /**
     * Set in onCreate. Reading them earlier throws, because they are lateinit.
     */
    lateinit var body: LinearLayout
    lateinit var titleLabel: TextView

    /**
     * Empty by default, which leaves the title label blank.
     */
    open fun pageTitle(): String = ""

    /** The text under the title: the extras the page was given. */
    open fun pageText(): String =
        intent.extras?.keySet()?.sorted()?.joinToString("\n") { "$it: ${intent.extras?.get(it)}" } ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        body = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(16.dp, 8.dp, 16.dp, 16.dp)
        }
        body.addView(TextView(this).apply {
            text = "返回"
            textSize = 16f
            setPadding(0, 8.dp, 0, 8.dp)
            // Calls goBack directly, so a subclass's handleBack override is skipped on this tap.
            setOnClickListener { goBack() }
        })
        titleLabel = TextView(this).apply {
            text = pageTitle()
            textSize = 20f
            setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        }
        body.addView(titleLabel)
        body.addView(TextView(this).apply {
            text = pageText()
            setTextColor(ColorTool.getNowColor(ColorShared.Name.black666.name))
        })
        // The ScrollView carries the skin background and lets long extras text scroll. body fills
        // its width and grows with its content.
        setContentView(ScrollView(this).apply {
            setBackgroundColor(ColorTool.getNowColor(ColorShared.Name.background.name))
            addView(body, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        })
    }
}
