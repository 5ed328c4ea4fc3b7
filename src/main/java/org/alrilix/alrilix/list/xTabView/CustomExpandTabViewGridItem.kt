/*
 * Builds a titled grid of names from an inflated layout. The init block inflates the view and
 * reads the screen width at construction, and init(titleTxt, alist) must then be called to load
 * the names and attach the adapter. That call wraps each string in a ContEntity with id 0, sizes
 * the columns from the longest name, and hides the title when it is empty.
 */
package org.alrilix.alrilix.list.xTabView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.GridView
import android.widget.TextView

import local.z.androidshared.ConstShared
import local.z.androidshared.InstanceShared
import local.z.androidshared.data.entity.ContEntity
import local.z.androidshared.tools.ScreenTool

import org.alrilix.alrilix.R

class CustomExpandTabViewGridItem(var mContext: Context) {


    var num=0
    var list: ArrayList<ContEntity> = ArrayList()
    var appWidth = 0
    /**
     * Assigned only in init(titleTxt, alist), so reading it before that call throws.
     */
    lateinit var thisAdapter:CustomExpandTabViewGridAdapter
    var view:View
    var gridView: GridView
    var titleLabel: TextView

    fun init(titleTxt:String, alist:Array<String>){
        val entities = ArrayList<ContEntity>()
        for(it in alist){
            val entity = ContEntity()
            entity.id = 0
            entity.nameStr = it
            entities.add(entity)
        }
        list = entities
        // Runs after list is replaced, because getColumnNum measures the new names.
        gridView.numColumns = getColumnNum()
        if(titleTxt.isNotEmpty()){
            titleLabel.text = titleTxt
            titleLabel.visibility = View.VISIBLE
        } else {
            titleLabel.visibility = View.GONE
        }
        thisAdapter = CustomExpandTabViewGridAdapter(mContext, this)
        gridView.adapter = thisAdapter
        thisAdapter.notifyDataSetChanged()
    }

    init {
        view = LayoutInflater.from(mContext).inflate(R.layout.browse_book_grid_item, null)
        appWidth = ScreenTool.getScreenW(mContext)
        titleLabel = view.findViewById(R.id.titleLabel)
        gridView = view.findViewById(R.id.gridView)
    }


    // fits as many columns as the widest name allows across the screen
    fun getColumnNum(): Int{
        val textSize = mContext.resources.getDimension(R.dimen.list_title)* InstanceShared.txtScale
        var max = 0
        for(it in list){
            if(it.nameStr.length>max) max = it.nameStr.length
        }
        val btnWidth = Math.ceil((textSize * max).toDouble()).toInt() + ConstShared.padding10*2
        // Integer division rounds down. For example, with a 1080 px screen, a longest name of 4
        // characters at 16 px and a padding10 of 10, btnWidth is 84, which gives 12 columns.
        return appWidth / btnWidth
    }


}
