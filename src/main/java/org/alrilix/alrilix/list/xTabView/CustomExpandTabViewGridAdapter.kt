/*
 * Feeds a grid with the names held by its owning CustomExpandTabViewGridItem, reading that owner's
 * list on each call instead of keeping a copy, so a replaced list shows after
 * notifyDataSetChanged. Each cell reuses its recycled view through the ViewHolder in its tag. A
 * cell is red when its name equals the current filterBook name and in the link colour otherwise.
 */
package org.alrilix.alrilix.list.xTabView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import local.z.androidshared.ColorNameShared
import local.z.androidshared.gushiwen.GswParameters
import local.z.androidshared.tools.MyColor

import org.alrilix.alrilix.R

class CustomExpandTabViewGridAdapter(var mContext: Context, private val parent: CustomExpandTabViewGridItem):
    BaseAdapter() {


    class ViewHolder{
        lateinit var title: TextView
    }


    override fun getCount(): Int {
        return parent.list.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, cView: View?, parents: ViewGroup): View {
        var convertView = cView
        // position must stay below parent.list.size, the count that getCount reports.
        val item = parent.list[position]
        val holder:ViewHolder
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expand_tabview_list_item,null)
            holder = ViewHolder()
            holder.title = convertView!!.findViewById(R.id.title)
            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder

        }
        holder.apply {
            title.text = item.nameStr
            // The match is exact, and neither name is trimmed.
            if(item.nameStr== GswParameters.filterBook.nameStr){
                title.setTextColor(MyColor.getNowColor(ColorNameShared.red.name))
            } else {
                title.setTextColor(MyColor.getNowColor(ColorNameShared.link.name))
            }
        }
        return convertView
    }


}
