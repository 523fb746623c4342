package com.example.telleza.support

/**
 * One player's entry in a game; every value is kept as the server's text.
 */
class Player {
    var name = ""
    var gameCode = ""
    var rank = ""
    var score = ""
    var shots = ""
    var hitYou = ""
    var youHit = ""
    var teamId = ""
    var unitId = ""
}
