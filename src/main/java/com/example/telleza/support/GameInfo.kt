package com.example.telleza.support

class GameInfo {
    var gameName = ""
    var arenaId = ""
    var arenaName = ""
    var arenaLocation = ""
    var datePlayed = ""
    var timePlayed = ""
    var gameTime = ""
    var gameStyle = ""
    var canBeClaimed = false
    var canLeaveReview = false
    var photoUrls = ArrayList<String>()
    var players = ArrayList<Player>()
    /**
     * The entry of the player whose code opened the game.
     */
    var currentPlayer = Player()
}
