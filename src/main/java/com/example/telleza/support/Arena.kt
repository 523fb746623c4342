package com.example.telleza.support

class Arena {
    var name = ""
    var slug = ""
    var city = ""
    var country = ""
    /**
     * "City, Country", as the lists and the arena view show it.
     */
    var location = ""
}
