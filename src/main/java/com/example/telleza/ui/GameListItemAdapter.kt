/*
 * Feeds played games to a list view, using the same list_item row as the arena list. Both labels
 * come from string resources filled in with String.format, so the wording and the order of the
 * placeholders live in those resources.
 */
package com.example.telleza.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.example.telleza.support.GameInfo
import com.telleza.my.R

class GameListItemAdapter(private val context: Context,
                          private val arrayList: ArrayList<GameInfo>) : BaseAdapter()
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View?
    {
        val game = getItem(position) as GameInfo? ?: return null

        val view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)

        // Row numbers are one-based, so position 0 is formatted as 1. The current player's name
        // and the arena name then fill the title resource's remaining placeholders, in that order.
        view?.findViewById<TextView>(R.id.txtBigLabel)?.text = String.format(
            context.getString(R.string.gamelist_tile_title_1), position + 1, game.currentPlayer.name, game.arenaName)

        // The date and the time of the game fill the second resource's placeholders, in that
        // order.
        view?.findViewById<TextView>(R.id.txtSmallLabel)?.text = String.format(
            context.getString(R.string.gamelist_tile_title_2), game.datePlayed, game.timePlayed)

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
