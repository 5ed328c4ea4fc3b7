/*
 * Binds a HomeHeadEntity from the adapter's list into a home header row. It sets the title, builds
 * a HomeHeaderView once per holder and resets it when the entity asks. It also shows or hides a
 * button that toggles the shared simple-mode flag, saves it and asks the home activity to refresh.
 */
package org.alrilix.alrilix.cell

import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import local.z.androidshared.ColorShared
import local.z.androidshared.Shared
import local.z.androidshared.ui.AllAdapter
import local.z.androidshared.unit.ui_colorsize_base.ui.ColorLinearLayout
import local.z.androidshared.unit.ui_elements.ScalableTextView
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.tools.SharePreferenceTool

import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.R
import org.alrilix.alrilix.data.entity.HomeHeadEntity

class HeadCellHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private var ban: ColorLinearLayout = itemView.findViewById(R.id.ban)
    var titleLabel: ScalableTextView = itemView.findViewById(R.id.title_label)
    var modeBtn: ImageView = itemView.findViewById(R.id.mode_btn)
    var homeHeaderView: HomeHeaderView? = null

    /**
     * The item at position must be a HomeHeadEntity or the cast throws. If the activity has been
     * collected, binding stops after the title colour is set, before the text is set.
     */
    fun fillCell(position: Int, adapter: AllAdapter) {

        //获取数据
        val entity = adapter.list[position] as HomeHeadEntity

        //准备动态颜色
        val colorTitle = ColorShared.Name.btnPrimary.name
        titleLabel.setTextColorName(colorTitle)

        //准备Activity和listener
        val activity = adapter.weakActivity.get() ?: return

        //非固定化的填充
        titleLabel.text = entity.nameStr

        //判断是否第一次打开
        if (homeHeaderView == null) {
            // Built only on the first bind of this holder, so later rebinds keep the first
            // entity's category and isSingle. The adapter's activity must be a HomeActivity.
            homeHeaderView = HomeHeaderView(
                activity as HomeActivity,
                itemView,
                entity.category,
            )
            homeHeaderView!!.isSingle = entity.isSingle
            homeHeaderView!!.create()
        }

        //判断是否重置挂件
        if (entity.needReset) {
            // Runs on every bind where needReset is set, not just the first.
            homeHeaderView?.setActive(false)
        }

        //判断是否开放切换模式
        if (entity.openArrayMode) {
            // Shows the flag's value at bind time; a click does not change it here, so the icon
            // updates only when the refresh rebinds the row.
            modeBtn.isSelected = Shared.isSimpleMode
            modeBtn.visibility = View.VISIBLE
            modeBtn.setOnClickListener(object : OnBlockClickListener() {
                override fun onBlockClick(view: View) {
                    Shared.isSimpleMode = !Shared.isSimpleMode
                    // Saved under "simplemode" so the choice persists.
                    SharePreferenceTool.save("simplemode", Shared.isSimpleMode)
                    HomeActivity.instanceRef?.get()?.onLoginStateChanged()
                }
            })
        } else {
            // The hidden button keeps any listener set on an earlier bind.
            modeBtn.visibility = View.GONE
        }

    }
}
