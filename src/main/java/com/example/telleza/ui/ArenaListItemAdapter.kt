/*
 * Feeds arenas to a list view. getView inflates a new list_item row on every call. getItem,
 * getItemId and getCount all read the list passed in, and the row position serves as the item id.
 */
package com.example.telleza.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.telleza.support.Arena
import com.telleza.my.R

class ArenaListItemAdapter(private val context: Context,
                       private val arrayList: ArrayList<Arena>) : BaseAdapter()
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View?
    {
        val arena = getItem(position) as Arena? ?: return null

        val view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
        view?.findViewById<TextView>(R.id.txtBigLabel)?.text = arena.name
        // The location gets an at sign in front, so a location of "Oslo, Norway" shows as "@Oslo,
        // Norway".
        view?.findViewById<TextView>(R.id.txtSmallLabel)?.text = "@${arena.location}"
        return view
    }

    override fun getItem(position: Int): Any {
        return arrayList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return arrayList.size
    }
}
