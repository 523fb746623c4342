package com.example.telleza.support

/**
 * name is shown in the picker; slug is sent as country_slug.
 */
data class Country(val name: String, val slug: String)
