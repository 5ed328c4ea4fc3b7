package local.z.androidshared.user_center.history

import android.widget.TextView
import local.z.androidshared.ColorShared
import local.z.androidshared.Shared
import local.z.androidshared.dp
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.ui.PlainPageActivity
import local.z.androidshared.unit.ui_colorsize_base.ColorTool

/** The history (足迹): the rows of the history table, newest first. The title comes with the page ("title"). */
class HistoryListActivity : PlainPageActivity() {
    override fun pageTitle() = intent.getStringExtra("title").orEmpty()

    override fun pageText() = ""

    override fun onResume() {
        super.onResume()
        ThreadTool.post {
            val rows = Shared.db.history().list()
            ThreadTool.postMain {
                while (body.childCount > 3) body.removeViewAt(3)
                rows.forEach { row ->
                    body.addView(TextView(this).apply {
                        text = row.nameStr
                        textSize = 16f
                        setPadding(0, 10.dp, 0, 10.dp)
                        setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
                    })
                }
            }
        }
    }
}
