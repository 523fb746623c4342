// Stand-in for the image slider library's CarouselListener: told which image was tapped.
package com.limerse.slider.listener

import com.limerse.slider.model.CarouselItem

interface CarouselListener {
    fun onClick(position: Int, carouselItem: CarouselItem)
}
