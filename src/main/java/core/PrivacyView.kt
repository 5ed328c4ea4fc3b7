/*
 * Builds a dimmed full-page overlay holding a centred card with a heading, a paragraph and two
 * equal-width buttons. The constructor only builds the views; show() attaches the overlay to the
 * activity's decor view and only then wires the buttons, so taps do nothing before show is called.
 * Both buttons detach the overlay from the same root it was added to. The agree path then stores a
 * flag and hands control to the caller's callback, while the decline path finishes the activity
 * instead.
 */
package core

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import local.z.androidshared.ColorShared
import local.z.androidshared.dp
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/**
 * The consent shown on the first start, over the whole page. Agreeing stores "law" = true, so the
 * next start skips it; declining closes the app.
 */
class PrivacyView(activity: Activity) : FrameLayout(activity) {
    private val agreeBtn = Button(activity).apply { text = "同意" }
    private val declineBtn = Button(activity).apply { text = "不同意" }

    init {
        // Alpha 0x99 of 0xFF (about 60%) over black dims the page behind the card but keeps it
        // visible.
        setBackgroundColor(Color.argb(0x99, 0, 0, 0))
        // A clickable overlay consumes touches, so taps around the card do not reach the page
        // underneath.
        isClickable = true
        val box = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(20.dp, 20.dp, 20.dp, 20.dp)
            setBackgroundColor(ColorTool.getNowColor(ColorShared.Name.ban.name))
        }
        box.addView(TextView(activity).apply {
            text = "用户协议与隐私政策"
            textSize = 18f
            gravity = Gravity.CENTER
            setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        })
        box.addView(TextView(activity).apply {
            text = "请阅读并同意《用户协议》和《隐私政策》。同意后我们才会启动推送和统计服务，并保存您的浏览记录。"
            setPadding(0, 12.dp, 0, 12.dp)
            setTextColor(ColorTool.getNowColor(ColorShared.Name.black666.name))
        })
        val buttons = LinearLayout(activity)
        // Width 0 with weight 1f on both buttons splits the row evenly; decline is added first, so
        // it sits on the left.
        buttons.addView(declineBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(agreeBtn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        box.addView(buttons)
        addView(box, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER).apply {
            leftMargin = 24.dp
            rightMargin = 24.dp
        })
    }

    fun show(activity: Activity, onAgree: () -> Unit) {
        // The decor view is the window's top view, so the overlay covers the content view and
        // anything inside it.
        val root = activity.window.decorView as ViewGroup
        root.addView(this, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        agreeBtn.setOnClickListener {
            // The flag is written before the overlay goes away and before onAgree runs.
            SharePreferenceTool.save("law", true)
            root.removeView(this)
            onAgree()
        }
        declineBtn.setOnClickListener {
            // Nothing is saved on this path, and finishing the activity replaces any callback.
            root.removeView(this)
            activity.finish()
        }
    }
}
