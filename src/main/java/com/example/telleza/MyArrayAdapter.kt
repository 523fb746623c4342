/*
 * Supplies spinner entries from a string array and builds each drop-down row from the same layout
 * resource passed to the adapter. The first entry's row is shrunk so it does not show in the open
 * list.
 */
package com.example.telleza

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

/**
 * A null context throws at construction because of the not-null assertion.
 */
class MyArrayAdapter(context: Context?, private val textViewResourceId: Int, objects: Array<String>) :
    ArrayAdapter<String>(context!!, textViewResourceId, objects) {

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView as? TextView
        if (convertView == null) {
            convertView =
                LayoutInflater.from(context).inflate(textViewResourceId, parent, false) as TextView
        }
        convertView.gravity = Gravity.CENTER
        val lp = convertView.layoutParams
        // Row 0 gets 1 pixel rather than 0 so it drops out of the open list; getView is not
        // overridden, so the closed spinner can still show it. Other rows are ITEM_HEIGHT pixels.
        lp.height = if (position == 0) 1 else ITEM_HEIGHT
        convertView.text = getItem(position)
        convertView.layoutParams = lp
        convertView.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        return convertView
    }

    companion object {
        private const val ITEM_HEIGHT = 96
    }

}
