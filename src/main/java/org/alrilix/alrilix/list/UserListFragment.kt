/*
 * Builds the signed-in user's tab: a vertical root created in code holds an inflated settings
 * layout whose rows open other screens, copy text, start a download or change the theme. The daily
 * check-in row keeps a local day counter and a last-check-in time, sends each new check-in to the
 * server, and opens a dialog. The refresh method derives every changing piece of state from the
 * login state, stored values, version numbers, theme and notification permission. It runs at the
 * end of onCreateView, after a counted check-in, and through callRefreshUI. That callback comes
 * from a receiver created in onCreate, registered for two local broadcast actions in onCreateView
 * and unregistered in onDestroyView.
 */
package org.alrilix.alrilix.list

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.IntentFilter
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.util.Locale
import local.z.androidshared.ColorNameShared
import local.z.androidshared.ConstShared
import local.z.androidshared.InstanceShared
import local.z.androidshared.mylog
import local.z.androidshared.optStringAvoidNull
import local.z.androidshared.context.receivers.UIMsgReceiver
import local.z.androidshared.context.version.DownloadDialog
import local.z.androidshared.context.version.VersionChecker
import local.z.androidshared.libs.myhttp.MyHttp
import local.z.androidshared.libs.myhttp.MyHttpCallback
import local.z.androidshared.libs.myhttp.MyHttpParams
import local.z.androidshared.listener.OnBlockClickListener
import local.z.androidshared.login.LoginManager
import local.z.androidshared.login.User
import local.z.androidshared.tools.ActTool
import local.z.androidshared.tools.AppTool
import local.z.androidshared.tools.CommonTool
import local.z.androidshared.tools.FontTool
import local.z.androidshared.tools.MyColor
import local.z.androidshared.tools.ShapeMaker
import local.z.androidshared.tools.SharePreferenceTool
import local.z.androidshared.tools.ThreadTool
import local.z.androidshared.unit.BaseFragment
import local.z.androidshared.unit.Ctoast
import local.z.androidshared.unit.DakaDialog
import local.z.androidshared.unit.DialogColor
import local.z.androidshared.unit.SettingRow
import local.z.androidshared.unit.ShareDialog
import local.z.androidshared.bei.BeiListActivity
import local.z.androidshared.fav.FavListActivity
import local.z.androidshared.setting.SettingActivity
import local.z.androidshared.ui.HistoryListActivity
import local.z.androidshared.ui.NoteListActivity
import local.z.androidshared.ui.ShidanListActivity
import local.z.androidshared.ui.WriteActivity
import local.z.androidshared.vip.RewardActivity
import local.z.androidshared.vip.member.VipActivity
import org.alrilix.alrilix.HomeActivity
import org.alrilix.alrilix.R
import org.json.JSONException
import org.json.JSONObject

class UserListFragment : BaseFragment(), UIMsgReceiver.BaseRefreshUI {

    /**
     * Outer container made in onCreateView; refresh uses safe calls on it and initColor returns
     * early when it is null, so both do nothing before the view exists.
     */
    var rootView:LinearLayout?=null
    var dakaLabel:TextView?=null
    var dakaSwitchBtn: SwitchCompat?=null
    var dakaLogin:TextView?=null
    /**
     * Created in onCreate, which runs before onCreateView and onDestroyView, so registering and
     * unregistering always find it initialized.
     */
    lateinit var uiMsgReceiver: UIMsgReceiver
    var dashangBtn: SettingRow?=null
    var vipBtn: SettingRow?=null
    var notificationBtn: SettingRow?=null
    var themeBtn: SettingRow?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The receiver gets this fragment as its host; callRefreshUI below is this fragment's
        // UIMsgReceiver.BaseRefreshUI callback.
        uiMsgReceiver = UIMsgReceiver()
        uiMsgReceiver.setHost(this)
    }

    /**
     * refresh writes to views, so it is always posted through ThreadTool.postMain, whatever thread
     * calls this.
     */
    override fun callRefreshUI() {
        ThreadTool.postMain{refresh()}
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration made in onCreateView, so a view that is destroyed and rebuilt
        // does not leave a second registration of the same receiver.
        LocalBroadcastManager.getInstance(InstanceShared.instance).unregisterReceiver(uiMsgReceiver)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    @SuppressLint("MissingInflatedId", "StringFormatInvalid")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registration sits here rather than in onCreate so that each view lifetime is paired with
        // exactly one unregister in onDestroyView.
        val intentFilter = IntentFilter()
        intentFilter.addAction("refreshui")//更新界面
        intentFilter.addAction("refreshuiuser")//更新登录态
        LocalBroadcastManager.getInstance(InstanceShared.instance).registerReceiver(uiMsgReceiver, intentFilter)

        rootView =LinearLayout(context)
        rootView!!.orientation = LinearLayout.VERTICAL
        rootView!!.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT)
        // The layout is inflated with a null parent, so the layout_ attributes on its root are
        // ignored and it takes the outer container's default child params.
        val view = inflater.inflate(R.layout.view_user_shared, null)
        rootView!!.addView(view)

        // Only a HomeActivity host works here; with any other host this cast throws.
        val homeActivity: HomeActivity = activity as HomeActivity
        dakaLabel = rootView!!.findViewById(R.id.dakaLabel)
        dakaSwitchBtn = rootView!!.findViewById(R.id.dakaSwitch)
        dakaLogin = rootView!!.findViewById(R.id.dakaLogin)
        // The switch only displays state and takes no input; its checked value is set only by the
        // dakaBtn handler and by refresh.
        dakaSwitchBtn!!.isClickable = false
        dakaSwitchBtn!!.isActivated = false
        dakaSwitchBtn!!.isEnabled = false

        setSwitchColor(dakaSwitchBtn)

        // Login is required first. The tap flips the switch, and a day is counted only when the
        // switch is now checked and CommonTool.isSameData reports the current and stored
        // millisecond strings as not the same, so repeat taps cannot add twice for one stored
        // time.
        rootView!!.findViewById<View>(R.id.dakaBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                if (User.hasLogin().not()) {
                    LoginManager.launchLogin(homeActivity)
                    return
                }
                dakaSwitchBtn!!.isChecked = !dakaSwitchBtn!!.isChecked
                val lastDaka = SharePreferenceTool.getLong(DAKA)
                val mill = CommonTool.getNowMill()
                if (dakaSwitchBtn!!.isChecked && !CommonTool.isSameData("" + mill, "" + lastDaka)) {
                    // The counter and time are saved locally before the request is sent, and the
                    // callback below only shows a toast, so a failed request leaves the local
                    // increment in place.
                    User.shared.daka += 1
                    SharePreferenceTool.save(DAKA, mill)
                    User.save()
                    refresh()
                    val params = MyHttpParams()
                    params.put("userId", User.shared.id)
                    params.put("pwdjm", User.shared.pwdjm)
                    val myhttp = MyHttp()
                    // A statusMsg of OK means a response arrived; the body's status flag false
                    // shows the server's msg, unparsable JSON shows a generic network toast, and
                    // any other statusMsg is shown as it is.
                    myhttp.post("api/user/dakaadd.aspx", params, callback = object : MyHttpCallback {
                        override fun httpDone(responseString: String, statusMsg: String) {
                            if (statusMsg == "OK") {
                                try {
                                    val jsonRaw = JSONObject(responseString)
                                    val status = jsonRaw.getBoolean("status")
                                    if (status == false) {
                                        Ctoast.show(jsonRaw.optStringAvoidNull("msg"))
                                    }
                                } catch (e: JSONException) {
                                    Ctoast.show("网络异常，稍候重试")
                                }
                            } else {
                                Ctoast.show(statusMsg)
                            }
                        }
                    })
                }
                // The dialog opens whenever the switch ends up checked, whether or not this tap
                // added a day.
                if (dakaSwitchBtn!!.isChecked) {
                    DakaDialog.create(homeActivity)
                }
            }
        })
        rootView!!.findViewById<View>(R.id.shidanBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                // Each login-gated row (shidan, fav, note, bei) passes its screen launch as the
                // lambda to LoginManager.checkUserLaunchLogin.
                LoginManager.checkUserLaunchLogin(homeActivity) {
                    ActTool.add(homeActivity, ShidanListActivity::class.java)
                }
            }
        })

        rootView!!.findViewById<View>(R.id.suggestBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                val b = Bundle()
                // The ntype extra is read by WriteActivity; 100 is the value this row always
                // sends.
                b.putInt("ntype", 100)
                ActTool.add(homeActivity, WriteActivity::class.java, b)
            }
        })

        dashangBtn = rootView!!.findViewById(R.id.dashangBtn)
        // Starts hidden; refresh decides from the stored pay status and VIP state whether this row
        // and vipBtn show.
        dashangBtn!!.isVisible = false
        dashangBtn!!.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                ActTool.add(homeActivity,RewardActivity::class.java)
            }
        })



        rootView!!.findViewById<View>(R.id.downLoad).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                // refresh uses the same comparison to show or hide this row, and repeating it here
                // keeps the dialog from opening unless a newer server version is known.
                if (VersionChecker.verTop > ConstShared.localVer) {
                    ThreadTool.postMain {
                        val dlg = DownloadDialog(homeActivity)
                        dlg.setActivity(homeActivity)
                        dlg.show()
                    }
                }

            }
        })
        vipBtn = rootView!!.findViewById(R.id.vipBtn)
        vipBtn!!.isVisible=false
        vipBtn!!.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                ActTool.add(homeActivity, VipActivity::class.java)
            }
        })

        rootView!!.findViewById<View>(R.id.comment).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                try {
                    // If no installed app handles the market scheme, startActivity throws
                    // ActivityNotFoundException, which is only logged, so the tap has no visible
                    // effect.
                    val uri:Uri = Uri.parse("market://details?id=${ConstShared.applicationId}")
                    val goToMarket = Intent(Intent.ACTION_VIEW, uri)
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    homeActivity.startActivity(goToMarket)
                } catch (e: ActivityNotFoundException) {
                    e.mylog()
                }
            }
        })

        rootView!!.findViewById<View>(R.id.shareapp).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                ShareDialog.launch(homeActivity, "古诗文网app", "分享一个优秀的应用", -1)
            }
        })

        //我的收藏
        rootView!!.findViewById<View>(R.id.favBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                LoginManager.checkUserLaunchLogin(homeActivity) {
                    val b = Bundle()
                    b.putInt("choose", 0)
                    ActTool.add(homeActivity, FavListActivity::class.java, b)
                }
            }
        })

        rootView!!.findViewById<View>(R.id.noteBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                LoginManager.checkUserLaunchLogin(homeActivity) {

                    //我的闪记
                    ActTool.add(homeActivity, NoteListActivity::class.java)

                }
            }
        })

        rootView!!.findViewById<View>(R.id.beiBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                LoginManager.checkUserLaunchLogin(homeActivity) {
                    //我的背诵
                    ActTool.add(homeActivity, BeiListActivity::class.java)

                }
            }
        })

        rootView!!.findViewById<View>(R.id.wxBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                // Copies the fixed account name to the clipboard and confirms it with a toast; no
                // login is needed.
                CommonTool.copy(homeActivity, "wxexampleaccount")
                Ctoast.show("复制微信公众号成功")
            }
        })

        rootView!!.findViewById<View>(R.id.historyBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                ActTool.add(homeActivity, HistoryListActivity::class.java)
            }
        })
        rootView!!.findViewById<View>(R.id.settingBtn).setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                ActTool.add(homeActivity, SettingActivity::class.java)
            }
        })


        notificationBtn = rootView!!.findViewById(R.id.notificationBtn)
        // Shown by refresh only while notifications are turned off for the app.
        notificationBtn!!.isVisible=false
        notificationBtn!!.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                val intent = Intent()
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                // Both the older app_package and app_uid extras and the
                // android.provider.extra.APP_PACKAGE key are set, so settings screens on different
                // Android versions can find the package.
                intent.putExtra("app_package", ConstShared.applicationId)
                intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                intent.putExtra("android.provider.extra.APP_PACKAGE", ConstShared.applicationId)
                startActivity(intent)

            }
        })

        // Always visible; refresh sets its right-hand text from the current theme.
        themeBtn=rootView!!.findViewById(R.id.themeBtn)
        themeBtn!!.setOnClickListener(object : OnBlockClickListener() {
            override fun onBlockClick(view: View) {
                DialogColor(homeActivity).show()
            }
        })

        // Fonts and text scale are applied first, then theme colors, and refresh runs last to fill
        // in texts, switch state and row visibility.
        FontTool.replaceFont(rootView!!)
        FontTool.changeSize(homeActivity, rootView!!, InstanceShared.txtScale)
        initColor()
        refresh()
        return rootView
    }


    /**
     * Example of the logged-in branch: with User.shared.daka = 5 the label reads "5天"
     * (Locale.CHINA formatting), and the switch is checked when the stored check-in time and now
     * pass the same isSameData test used by the click handler.
     */
    @SuppressLint("StringFormatInvalid")
    fun refresh() {
        if (User.hasLogin()) {
            dakaLabel?.text = String.format(Locale.CHINA, "%d天", User.shared.daka)
            val lastDaka = SharePreferenceTool.getLong(DAKA)
            val mill = CommonTool.getNowMill()
            // The switch state is recomputed from storage on every refresh, which corrects a
            // checked state flipped by a tap that counted nothing.
            dakaSwitchBtn?.isChecked = CommonTool.isSameData("" + mill, "" + lastDaka)
            dakaSwitchBtn?.setVisibility(View.VISIBLE)
            dakaLogin?.setVisibility(View.GONE)
        } else {
            dakaLabel?.text="0天"
            dakaSwitchBtn?.isChecked=false
            dakaSwitchBtn?.setVisibility(View.GONE)
            dakaLogin?.setVisibility(View.VISIBLE)
        }
        // Re-tinted after the checked value changes so the track color matches the new state.
        setSwitchColor(dakaSwitchBtn)

        // verTop is compared with localVer; the download row is visible only when the known top
        // version is higher.
        if(VersionChecker.verTop > ConstShared.localVer){
            rootView?.findViewById<View>(R.id.downLoad)?.visibility =View.VISIBLE
        }else{
            rootView?.findViewById<View>(R.id.downLoad)?.visibility =View.GONE
        }

        vipBtn?.setRightText(User.vipString())

        //当前状态
        val payStatus = SharePreferenceTool.getString("pstatus","close") //close为关闭付款功能
        mylog("payStatus:${payStatus} isIn24:${AppTool.isIn24HoursFirstInstall()}")
        // Both rows are hidden when (status is close or first install was within 24 hours) and the
        // user is not VIP. Example: status open, installed three days ago, not VIP gives visible;
        // any VIP always sees both rows.
        if((payStatus == "close" || AppTool.isIn24HoursFirstInstall()) && !User.isVip()){
            dashangBtn?.isVisible=false
            vipBtn?.isVisible=false
        }else{
            dashangBtn?.isVisible=true
            vipBtn?.isVisible=true
        }

        val nowTheme = MyColor.nowTheme
        // WHITE and BLACK get their own labels; every other theme id, LIGHT included, is shown as
        // custom.
        if(nowTheme==MyColor.THEME.WHITE.ID){
            themeBtn?.setRightText("纯白色")
        }else if(nowTheme==MyColor.THEME.BLACK.ID){
            themeBtn?.setRightText("暗黑色")
        }else{
            themeBtn?.setRightText("自定义")
        }

        // A refresh posted by callRefreshUI can run after the fragment has detached, and
        // requireActivity would throw then, so the notification check is skipped without an
        // activity.
        if(activity!=null) {
            if (NotificationManagerCompat.from(requireActivity()).areNotificationsEnabled()) {
                notificationBtn?.isVisible = false
            } else {
                notificationBtn?.isVisible = true
            }
        }

    }

    /**
     * Applies the current theme colors to the built view; it returns early before onCreateView has
     * set rootView.
     */
    fun initColor(){
        if(rootView==null){
            return
        }
        val r =rootView as LinearLayout
        r.setBackgroundColor(MyColor.getNowColor(ColorNameShared.background.name))
        // The specific colors below are set after MyColor.replaceAllColor, so they are the last
        // values written to those views.
        MyColor.replaceAllColor(r)
        r.findViewById<LinearLayout>(R.id.group1).setBackgroundColor(MyColor.getNowColor(ColorNameShared.ban.name))
        r.findViewById<LinearLayout>(R.id.banLine).setBackgroundColor(MyColor.getNowColor(ColorNameShared.banLine.name))

        r.findViewById<LinearLayout>(R.id.group2).also{
            it.setBackgroundColor(MyColor.getNowColor(ColorNameShared.ban.name))
            // Each card group gets a 1-high divider inset by ConstShared.padding10, using the same
            // values for groups 2 to 4.
            it.dividerDrawable = ShapeMaker.createDivider(height = 1, padding = ConstShared.padding10)
        }
        r.findViewById<LinearLayout>(R.id.group3).also{
            it.setBackgroundColor(MyColor.getNowColor(ColorNameShared.ban.name))
            it.dividerDrawable = ShapeMaker.createDivider(height = 1, padding = ConstShared.padding10)
        }
        r.findViewById<LinearLayout>(R.id.group4).also{
            it.setBackgroundColor(MyColor.getNowColor(ColorNameShared.ban.name))
            it.dividerDrawable = ShapeMaker.createDivider(height = 1, padding = ConstShared.padding10)
        }
        // The four shortcut icons are tinted with one shared color so they follow theme changes.
        r.findViewById<ImageView>(R.id.favImg).setImageTintList(ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.blackSubDarker.name)))
        r.findViewById<ImageView>(R.id.shidanImg).setImageTintList(ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.blackSubDarker.name)))
        r.findViewById<ImageView>(R.id.beiImg).setImageTintList(ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.blackSubDarker.name)))
        r.findViewById<ImageView>(R.id.noteImg).setImageTintList(ColorStateList.valueOf(MyColor.getNowColor(ColorNameShared.blackSubDarker.name)))

        // Re-tints the switch so it matches the theme that was just applied.
        setSwitchColor(dakaSwitchBtn)


    }


    companion object {
        /**
         * SharePreferenceTool key holding the millisecond time of the last counted check-in; the
         * click handler writes it and refresh reads it.
         */
        const val DAKA = "daka"

        /**
         * Picks thumb, checked-track and unchecked-track base colors for one of three cases (WHITE
         * or LIGHT, BLACK, any other theme), adjusts each through MyColor.getNowColor with the two
         * offsets, and tints the switch; a null switch is ignored.
         */
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        fun setSwitchColor(v: SwitchCompat?, colorMain: Float = MyColor.offsetMain, colorSub: Float = MyColor.offsetSub) {
            if (v == null) {
                return
            }
            var trackColorUnChecked: Int
            var thumbColor: Int
            var trackColor: Int
            if (MyColor.nowTheme == MyColor.THEME.WHITE.ID || MyColor.nowTheme== MyColor.THEME.LIGHT.ID ) {
                thumbColor = MyColor.getNowColor(-0x373738, colorMain, colorSub)
                trackColor = MyColor.getNowColor(-0x1a1a1b, colorMain, colorSub)
                trackColorUnChecked = MyColor.getNowColor(-0xc0c0b, colorMain, colorSub)
            } else if (MyColor.nowTheme== MyColor.THEME.BLACK.ID ) {
                thumbColor = MyColor.getNowColor(-0xa4a4b4, colorMain, colorSub)
                trackColorUnChecked = MyColor.getNowColor(-0x888889, colorMain, colorSub)
                trackColor = MyColor.getNowColor(-0xa7a7a8, colorMain, colorSub)
            } else {
                thumbColor = MyColor.getNowColor(-0x36375a, colorMain, colorSub)
                trackColorUnChecked = MyColor.getNowColor(-0x1b1b2d, colorMain, colorSub)
                trackColor = MyColor.getNowColor(-0x2c2c46, colorMain, colorSub)
            }

            // ColorStateList matches the first state set that fits, and the empty set matches
            // every state, so the checked entry must come first; the thumb uses one color in both
            // states.
            val thumbStates = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(),
                ),
                intArrayOf(thumbColor, thumbColor)
            )
            DrawableCompat.setTintList(v.thumbDrawable, thumbStates)
            // Only the track changes with the checked state, taking trackColor when checked and
            // trackColorUnChecked otherwise.
            val trackStates = ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(),
                ),
                intArrayOf(trackColor, trackColorUnChecked)
            )
            DrawableCompat.setTintList(v.trackDrawable, trackStates)
        }

    }
}
