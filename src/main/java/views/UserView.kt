package views

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.io.File
import local.z.androidshared.ColorShared
import local.z.androidshared.Shared
import local.z.androidshared.dp
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.tools.AppTool
import local.z.androidshared.unit.ui_colorsize_base.ColorTool
import local.z.androidshared.user.User
import org.alrilix.alrilix.R

/** The head of the user page: the avatar (tap to change it) and the user's info. */
class UserView(context: Context) : LinearLayout(context) {
    val avatar = ImageView(context)
    val nickLabel = TextView(context)
    val infoLabel = TextView(context)

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        setPadding(0, 24.dp, 0, 24.dp)
        addView(avatar, LayoutParams(72.dp, 72.dp))
        addView(nickLabel)
        addView(infoLabel)
        nickLabel.textSize = 18f
        nickLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black.name))
        infoLabel.setTextColor(ColorTool.getNowColor(ColorShared.Name.black666.name))
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        avatar.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: android.view.View) {
                // The pick comes back to the page as request 101, which starts the crop.
                val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                AppTool.getActivity(context)?.startActivityForResult(intent, 101)
            }
        })
        reload()
    }

    /** The saved avatar, or the placeholder when there is none. */
    fun loadAvatar() {
        val file = File(avatarPath)
        val bitmap = if (file.exists()) BitmapFactory.decodeFile(file.path) else null
        if (bitmap != null) avatar.setImageBitmap(bitmap) else avatar.setImageResource(R.drawable.avatar_default)
    }

    fun loadUserInfo() {
        if (User.hasLogin()) {
            nickLabel.text = User.nick
            infoLabel.text = if (User.isVip()) "会员" else "普通用户"
        } else {
            nickLabel.text = "未登录"
            infoLabel.text = "登录后可同步收藏与足迹"
        }
    }

    fun reload() {
        loadAvatar()
        loadUserInfo()
    }

    /** Back on the page: the avatar may have been changed meanwhile. */
    fun resume() {
        loadAvatar()
    }

    companion object {
        val avatarPath: String get() = File(Shared.instance.filesDir, "avatar.jpg").path
    }
}
