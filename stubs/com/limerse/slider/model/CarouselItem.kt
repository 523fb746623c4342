// Stand-in for the image slider library's CarouselItem: one image of an ImageCarousel.
package com.limerse.slider.model

data class CarouselItem(val imageUrl: String? = null)
