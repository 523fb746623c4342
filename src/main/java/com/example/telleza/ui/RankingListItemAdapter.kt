/*
 * Feeds ranking entries to a list view and inflates a new list_item row for each position. Unlike
 * the arena and game adapters, it also shows the rank number, an optional image loaded by Picasso
 * and a right-hand points label. Its text is colored with font tags that Html.fromHtml turns into
 * styled text.
 */
package com.example.telleza.ui

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.telleza.support.Func
import com.example.telleza.support.Ranking
import com.telleza.my.R
import com.squareup.picasso.Picasso

class RankingListItemAdapter(private val context: Context,
                           private val arrayList: ArrayList<Ranking>) : BaseAdapter()
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View?
    {
        // Positions past the end return null before reaching getItem, which would throw for an
        // out-of-range index on the ArrayList.
        if (position >= count) {
            return null
        }

        val ranking = getItem(position) as Ranking? ?: return null

        val view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)

        val txtIndex = view?.findViewById<TextView>(R.id.txtListIndex)
        val imgView = view?.findViewById<ImageView>(R.id.listImage)
        val txtBigLabel = view?.findViewById<TextView>(R.id.txtBigLabel)
        val txtSmallLabel = view?.findViewById<TextView>(R.id.txtSmallLabel)
        val txtRightLabel = view?.findViewById<TextView>(R.id.txtRightLabel)

        txtIndex?.visibility = View.VISIBLE // Always visible for ranking tables
        txtIndex?.text = "${ranking.rankNr}"

        // The image view shows only when imageUrl is non-empty, and the load below runs under the
        // same test.
        imgView?.visibility = if (Func.isNullOrEmpty(ranking.imageUrl)) View.GONE else View.VISIBLE

        if (! Func.isNullOrEmpty(ranking.imageUrl)) {
            // Picasso loads the URL with every "&redirect=false" removed and draws it straight
            // into the row's image view.
            Picasso.with(context)
                .load(ranking.imageUrl.replace("&redirect=false", ""))
                .into(imgView)
        }

        // The display name and the rank title each sit in their own font tag, with a space between
        // them.
        txtBigLabel?.text =
            Html.fromHtml("<font color=#00FFC6>" + ranking.displayName + "</font>" +
                " <font color=#9A9A9A>" + ranking.rankTitle + "</font>")
        txtBigLabel?.setTextColor(ContextCompat.getColor(context, R.color.LMXGreen))

        // The arena name has no font tag, so it takes the label's own color, while the comma and
        // the country are wrapped in white.
        txtSmallLabel?.text =
            Html.fromHtml(ranking.arenaName + "<font color=#FFFFFF>, " + ranking.arenaCountry +
                "</font>")

        // The points come first, followed by a gray XP suffix, so 1200 points show as "1200 XP".
        txtRightLabel?.text =
            Html.fromHtml("${ranking.lmxPoints} <font color=#9A9A9A>XP</font>")
        // The right label is made visible here; the arena and game adapters never touch it in the
        // shared row layout.
        txtRightLabel?.visibility = View.VISIBLE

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
