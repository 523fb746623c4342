package com.example.telleza.support

class Ranking {
    var rankNr = 0
    var displayName = ""
    var rankTitle = ""
    var imageUrl = ""
    var lmxPoints = ""
    var arenaName = ""
    var arenaCity = ""
    var arenaCountry = ""
}
