/*
 * Fills a dialog list with one text row per string, showing in red the row whose trimmed text
 * equals the trimmed selectName and the rest in black. getView reuses a recycled row through the
 * ViewHolder kept in its tag. Finding the title, replacing the font and scaling the text therefore
 * run only when a row is first inflated, and later calls only reset text, size target and colour.
 */
package org.alrilix.alrilix.list.xTabView

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import local.z.androidshared.ColorNameShared
import local.z.androidshared.InstanceShared
import local.z.androidshared.tools.FontTool
import local.z.androidshared.tools.MyColor
import local.z.androidshared.unit.ScalableTextView

import org.alrilix.alrilix.R

/**
 * mContext must be an Activity, because getView casts it when scaling a new row. list and
 * selectName are read on every getView call.
 */
class CustomExpandTabViewAdapter(private val mContext: Context, var list:List<String>, var selectName:String): BaseAdapter() {


    class ViewHolder{
        lateinit var title: ScalableTextView
    }


    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, cView: View?, parent: ViewGroup): View {
        var convertView = cView
        // This trim strips leading and trailing characters at or below a space, so padding is kept
        // out of the shown text, the length test and the selection match.
        val name = list[position].trim { it <= ' ' }
        val holder:ViewHolder
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.dialog_expand_item,null)
            holder = ViewHolder()
            holder.title = convertView!!.findViewById(R.id.title)
            FontTool.replaceFont(convertView)
            FontTool.changeSize(mContext as Activity, convertView, InstanceShared.txtScale)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder

        }
        holder.apply {
            title.text = name
            // longer names get a slightly smaller font
            if(name.length<5){
                title.setSizeTarget(mContext.resources.getDimensionPixelSize(R.dimen.small_menu))
            } else if(name.length==5){
                title.setSizeTarget(mContext.resources.getDimensionPixelSize(R.dimen.small_menu)-3)
            } else {
                title.setSizeTarget(mContext.resources.getDimensionPixelSize(R.dimen.small_menu)-5)
            }
            if(name== selectName.trim { it <= ' ' }){
                title.setTextColor(MyColor.getNowColor(ColorNameShared.red.name))
            } else {
                title.setTextColor(MyColor.getNowColor(ColorNameShared.black.name))
            }
        }
        return convertView
    }

}
