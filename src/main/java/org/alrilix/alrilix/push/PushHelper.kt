/*
 * Sets up Umeng push for the app. init records the manufacturer string in ConstShared.PUSH_CHANNEL
 * and configures the shared PushAgent instance. It then starts Umeng registration and attaches a
 * message handler and a click handler, both of which keep the base class behaviour and add
 * logging. Last, it calls registerAll, which reads PUSH_CHANNEL to pick one vendor registration,
 * so that value must be set before registerAll runs.
 */
package org.alrilix.alrilix.push

import android.app.Application
import android.content.Context
import com.umeng.message.PushAgent
import com.umeng.message.UmengMessageHandler
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.api.UPushRegisterCallback
import com.umeng.message.entity.UMessage
import local.z.androidshared.ConstShared
import local.z.androidshared.mylog
import org.android.agoo.honor.HonorRegister
import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.oppo.OppoRegister
import org.android.agoo.vivo.VivoRegister
import org.android.agoo.xiaomi.MiPushRegistar

object PushHelper{

    var isMiInit = false

    fun init(context: Context,manufacturer:String){
        mylog("开始初始化UMENG PUSH $manufacturer")
        // registerAll matches on this value later with exact, case-sensitive strings, so for
        // example "Xiaomi" with a capital letter reaches no vendor branch.
        ConstShared.PUSH_CHANNEL = manufacturer
        PushAgent.getInstance(context).apply {
            resourcePackageName = ConstShared.applicationId
            displayNotificationNumber = 0
            // The register result is only logged. A failure does not stop the handlers from being
            // attached or registerAll from running.
            register(object :UPushRegisterCallback{
                override fun onSuccess(deviceToken: String) {
                    mylog("umengPush deviceToken --> $deviceToken")
                }
                override fun onFailure(errCode: String, errDesc: String) {
                    mylog("umengPush register failure：--> code:$errCode,desc:$errDesc")
                }
            })

            setMessageHandler(object : UmengMessageHandler() {
                override fun dealWithNotificationMessage(context: Context?, msg: UMessage?) {
                    // The base implementation runs first. The override then logs every key/value
                    // pair in the message's extra map and skips logging when msg is null.
                    super.dealWithNotificationMessage(context, msg)
                    mylog("umengPush dealWithNotificationMessage")
                    if (msg != null) {
                        msg.extra.forEach {
                            mylog("umengPush receiveMsg:${it.key} value:${it.value}")
                        }
                    }
                }
            })
            setNotificationClickHandler(object : UmengNotificationClickHandler(){
                override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                    super.dealWithCustomAction(context, msg)
                    mylog("umengPush dealWithCustomAction")
                }

                override fun openActivity(context: Context?, msg: UMessage?) {
                    super.openActivity(context, msg)
                    // msg.toString() on a null message logs "null" rather than throwing.
                    mylog("umengPush openActivity:${msg.toString()}")
                }

                override fun launchApp(context: Context?, msg: UMessage?) {
                    super.launchApp(context, msg)
                    mylog("umengPush launchApp:${msg.toString()}")
                    msg?.extra?.get("nid")?.run{

                    }
                }
            })
            registerAll(context)
        }
    }
    fun registerAll(context: Context){
        // "xiaomi" and "redmi" share the Mi branch with the same id and key. "meizu" and any
        // unmatched string register no vendor channel, leaving only the Umeng registration from
        // init.
        when(ConstShared.PUSH_CHANNEL){
            "xiaomi","redmi"->{
                mylog("umengPush XiaomiPush register mid:${ConstShared.PUSH_MI_ID}")
                MiPushRegistar.register(context,ConstShared.PUSH_MI_ID, ConstShared.PUSH_MI_KEY,false)
            }
            "huawei" -> {
                mylog("umengPush HuaWeiRegister register")
                // The cast throws ClassCastException unless the caller passed an Application
                // context; the honor branch has the same requirement.
                HuaWeiRegister.register(context as Application)
            }
            "vivo"->{
                mylog("umengPush VivoRegister register")
                VivoRegister.register(context)
            }
            "oppo"->{
                mylog("umengPush OppoPush register")
                OppoRegister.register(context,ConstShared.PUSH_OPPO_KEY,ConstShared.PUSH_OPPO_SECRET)
            }
            "honor"->{
                mylog("umengPush HonorRegister register")
                HonorRegister.register(context as Application)
            }
            // meizu has no vendor registration
            "meizu"->{
            }
        }
    }
}
