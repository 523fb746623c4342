// Stand-in for the image slider library's ImageCarousel: a horizontal row of images loaded with
// Picasso, each reporting a tap with its position to carouselListener.
package com.limerse.slider

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import com.limerse.slider.listener.CarouselListener
import com.limerse.slider.model.CarouselItem
import com.squareup.picasso.Picasso

class ImageCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs) {

    var carouselListener: CarouselListener? = null
    private val row = LinearLayout(context)

    init {
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
    }

    fun setData(items: List<CarouselItem>) {
        row.removeAllViews()
        items.forEachIndexed { position, item ->
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setOnClickListener { carouselListener?.onClick(position, item) }
            row.addView(image, LinearLayout.LayoutParams(resources.displayMetrics.widthPixels,
                LinearLayout.LayoutParams.MATCH_PARENT))
            if (!item.imageUrl.isNullOrEmpty()) {
                Picasso.with(context).load(item.imageUrl).into(image)
            }
        }
    }
}
