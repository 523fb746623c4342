// A stand-in for the app's cloud server, for tests and demo runs. It answers the calls the app makes
// (a JSON POST to baseUrl + call name) from cloud-data.json beside this file; all state (claims,
// reviews, sessions, new accounts) lives in memory and is fresh for every start().
package cloudserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.time.LocalDate
import java.util.Locale

/**
 * Start with [CloudServer.start], point the app at [baseUrl], end with [stop]. Requests are handled
 * one at a time on the HttpServer's own dispatcher thread, so the state needs no locking.
 */
class CloudServer private constructor() {

    private class Rank(val id: Int, val name: String, val lmxpoints: Int)

    private class Arena(
        val id: Int, val slug: String, val name: String,
        val city: String, val country: String, val facebook: String,
    )

    private class Account(
        val id: Int, val displayName: String, val points: Int, val country: String,
        val arenaSlug: String, val pictureUrl: String, val registered: String,
        val googleId: String?, val facebookId: String?,
    )

    private class Game(
        val id: Int, val groupName: String, val arenaId: Int, val startedAt: String,
        val minutes: Int, val solo: Boolean, val photos: List<String>,
    ) {
        val players = mutableListOf<Entry>()
    }

    /** One player's line in one game, found by its own code; claimedBy is an account id. */
    private class Entry(
        val game: Game, val code: String, val name: String, val team: String, val unit: String,
        val score: Int, val shots: Int, val hitYou: Int, val youHit: Int, val rank: Int,
        var claimedBy: Int?,
    )

    private class Review(val accountId: Int, val arenaId: Int, val rating: Double, val text: String)

    /** Ends a call with {"status":"error","errorcode":code,"result":message}. */
    private class CallError(val code: String, message: String) : Exception(message)

    private val ranks = mutableListOf<Rank>()
    private val arenas = mutableListOf<Arena>()
    private val accounts = mutableListOf<Account>()
    private val games = mutableListOf<Game>()
    private val reviews = mutableListOf<Review>()
    private val sessions = mutableMapOf<String, Int>()
    private var defaultPictureUrl = ""
    private val random = SecureRandom()
    private lateinit var http: HttpServer

    /** For example "http://127.0.0.1:41234/functions/". */
    val baseUrl: String
        get() = "http://127.0.0.1:${http.address.port}/functions/"

    companion object {
        private const val DATA_RESOURCE = "/cloudserver/cloud-data.json"

        fun start(): CloudServer {
            val server = CloudServer()
            server.load()
            server.http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
            server.http.createContext("/functions/") { server.handle(it) }
            server.http.start()
            return server
        }
    }

    fun stop() {
        http.stop(0)
    }

    // ---------------------------------------------------------------- data

    private fun load() {
        val stream = CloudServer::class.java.getResourceAsStream(DATA_RESOURCE)
            ?: throw IllegalStateException("resource $DATA_RESOURCE not on the class path")
        val data = JSONObject(stream.use { it.readBytes().toString(Charsets.UTF_8) })

        defaultPictureUrl = data.getString("default_picture_url")
        for (o in objects(data.getJSONArray("ranks"))) {
            ranks.add(Rank(o.getInt("id"), o.getString("name"), o.getInt("lmxpoints")))
        }
        ranks.sortBy { it.lmxpoints }
        for (o in objects(data.getJSONArray("arenas"))) {
            arenas.add(Arena(o.getInt("id"), o.getString("slug"), o.getString("name"),
                o.getString("city"), o.getString("country"), o.getString("facebook")))
        }
        for (o in objects(data.getJSONArray("accounts"))) {
            accounts.add(Account(o.getInt("id"), o.getString("display_name"), o.getInt("lmxpoints"),
                o.getString("country"), o.getString("arena"), o.getString("picture_url"),
                o.getString("registered"), text(o, "google_id"), text(o, "facebook_id")))
        }
        for (o in objects(data.getJSONArray("games"))) {
            val photoArray = o.getJSONArray("photos")
            val photos = (0 until photoArray.length()).map { photoArray.getString(it) }
            val game = Game(o.getInt("id"), o.getString("group_name"), o.getInt("arena_id"),
                o.getString("started_at"), o.getInt("minutes"), o.getBoolean("solo"), photos)
            for (p in objects(o.getJSONArray("players"))) {
                game.players.add(Entry(game, p.getString("code"), p.getString("name"), p.getString("team"),
                    text(p, "unit") ?: "", p.getInt("score"), p.getInt("shots"), p.getInt("hityou"),
                    p.getInt("youhit"), p.getInt("rank"), if (p.isNull("account_id")) null else p.getInt("account_id")))
            }
            games.add(game)
        }
        for (o in objects(data.getJSONArray("reviews"))) {
            reviews.add(Review(o.getInt("account_id"), o.getInt("arena_id"), o.getDouble("rating"), o.getString("text")))
        }

        // The data must hang together, or calls would fail in confusing ways later.
        val codes = games.flatMap { g -> g.players.map { it.code } }
        require(codes.size == codes.toSet().size) { "player codes must be unique" }
        require(codes.all { c -> c.isNotEmpty() && c.all { it in "5t2rpcyswx74h6dvbqagenjk3muz9f8o" } }) { "bad player code" }
        require(ranks.isNotEmpty() && ranks[0].lmxpoints == 0) { "the rank table must start at 0 points" }
        require(arenas.isNotEmpty()) { "at least one arena is needed" }
        require(accounts.all { a -> arenas.any { it.slug == a.arenaSlug } }) { "account with unknown home arena" }
        require(games.all { g -> arenas.any { it.id == g.arenaId } }) { "game at unknown arena" }
        require(games.all { g -> g.players.all { e -> e.claimedBy == null || accounts.any { it.id == e.claimedBy } } }) {
            "entry claimed by unknown account"
        }
    }

    private fun objects(a: JSONArray): List<JSONObject> = (0 until a.length()).map { a.getJSONObject(it) }

    /** The value as text, or null when the key is absent or JSON null (numbers become "7"). */
    private fun text(o: JSONObject, key: String): String? =
        if (!o.has(key) || o.isNull(key)) null else o.get(key).toString()

    // ---------------------------------------------------------------- HTTP

    private fun handle(exchange: HttpExchange) {
        val reply = JSONObject()
        try {
            val call = exchange.requestURI.path.removePrefix("/functions/")
            val raw = exchange.requestBody.use { it.readBytes().toString(Charsets.UTF_8) }
            val params = try {
                if (raw.isBlank()) JSONObject() else JSONObject(raw)
            } catch (e: Exception) {
                throw CallError("INVALID_JSON", "The request body is not a JSON object")
            }
            val token = exchange.requestHeaders.getFirst("LMXcloud-Session-Token")?.takeIf { it.isNotEmpty() }
            val result = answer(call, params, token)
            reply.put("status", "success")
            reply.put("result", result)
        } catch (e: CallError) {
            reply.put("status", "error")
            reply.put("errorcode", e.code)
            reply.put("result", e.message ?: "")
        } catch (e: Exception) {
            reply.put("status", "error")
            reply.put("errorcode", "UNSPECIFIED")
            reply.put("result", "Server error: $e")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(call: String, p: JSONObject, token: String?): Any = when (call) {
        "getArenas" -> getArenas()
        "getArena" -> getArena(p)
        "getRanking" -> getRanking(p)
        "getGame" -> getGame(p, token)
        "claimGame" -> claimGame(p, token)
        "getClaimedGames" -> getClaimedGames(token)
        "getProfile" -> getProfile(token)
        "submitReview" -> submitReview(p, token)
        "logingoogle" -> login(p, "gl_access_token", google = true)
        "loginfacebook" -> login(p, "fb_access_token", google = false)
        else -> throw CallError("404", "Unknown call: $call")
    }

    // ---------------------------------------------------------------- helpers

    private fun obj(vararg fields: Pair<String, Any>): JSONObject {
        val o = JSONObject()
        for ((k, v) in fields) o.put(k, v)
        return o
    }

    private fun array(items: List<Any>): JSONArray {
        val a = JSONArray()
        for (item in items) a.put(item)
        return a
    }

    /** A required parameter as text; absent or JSON null is MISSING_ARGUMENT. */
    private fun param(p: JSONObject, key: String): String =
        text(p, key) ?: throw CallError("MISSING_ARGUMENT", "Missing argument: $key")

    /** An optional parameter; an empty string counts as not given. */
    private fun optionalParam(p: JSONObject, key: String): String? = text(p, key)?.takeIf { it.isNotEmpty() }

    /** The account of the session; no token is NOT_LOGGED_IN, an unknown one INVALID_SESSION. */
    private fun sessionAccount(token: String?): Account {
        if (token == null) throw CallError("NOT_LOGGED_IN", "You need to log in first")
        val id = sessions[token] ?: throw CallError("INVALID_SESSION", "Your session is invalid or has expired")
        return accounts.first { it.id == id }
    }

    private fun arenaById(id: Int) = arenas.first { it.id == id }

    private fun arenaBySlug(slug: String) = arenas.firstOrNull { it.slug == slug }

    private fun countrySlug(country: String) = country.lowercase(Locale.ROOT).replace(' ', '-')

    private fun entryByCode(code: String): Entry =
        games.asSequence().flatMap { it.players.asSequence() }.firstOrNull { it.code == code }
            ?: throw CallError("INVALID_ARGUMENT", "Game not found")

    private fun rankOf(points: Int): Rank = ranks.last { it.lmxpoints <= points }

    /** The rank above the given one, or the same one when it is already the top rank. */
    private fun nextRank(rank: Rank): Rank = ranks.firstOrNull { it.lmxpoints > rank.lmxpoints } ?: rank

    /** Accounts by points, highest first; equal points keep the lower id first. */
    private fun ranked(filter: (Account) -> Boolean): List<Account> =
        accounts.filter(filter).sortedWith(compareByDescending<Account> { it.points }.thenBy { it.id })

    private fun averageRating(arenaId: Int): Double {
        val ratings = reviews.filter { it.arenaId == arenaId }.map { it.rating }
        if (ratings.isEmpty()) return 0.0
        return Math.round(ratings.average() * 100) / 100.0
    }

    private fun claimedEntries(account: Account): List<Entry> =
        games.flatMap { it.players }.filter { it.claimedBy == account.id }

    // ---------------------------------------------------------------- calls

    private fun getArenas(): JSONArray = array(arenas.map {
        obj("name" to it.name, "city" to it.city, "country" to it.country, "username" to it.slug)
    })

    private fun getArena(p: JSONObject): JSONObject {
        val slug = param(p, "arena_friendly_name")
        val arena = arenaBySlug(slug) ?: throw CallError("INVALID_ARGUMENT", "Arena not found")
        return obj("name" to arena.name, "city" to arena.city, "country" to arena.country,
            "facebook" to arena.facebook, "average_rating" to averageRating(arena.id))
    }

    private fun getRanking(p: JSONObject): JSONObject {
        val country = optionalParam(p, "country_slug")
        val arena = optionalParam(p, "arena_slug")
        if (country != null && arenas.none { countrySlug(it.country) == country }) {
            throw CallError("INVALID_ARGUMENT", "Country not found")
        }
        if (arena != null && arenaBySlug(arena) == null) {
            throw CallError("INVALID_ARGUMENT", "Arena not found")
        }
        val list = ranked { a ->
            (country == null || countrySlug(a.country) == country) && (arena == null || a.arenaSlug == arena)
        }
        val ranking = list.mapIndexed { i, a ->
            obj("position" to i + 1, "ranktitle" to rankOf(a.points).name, "image_url" to a.pictureUrl,
                "lmxpoints" to a.points.toString(), "arenaname" to arenaBySlug(a.arenaSlug)!!.name,
                "country" to a.country, "displayname" to a.displayName)
        }
        val countries = arenas.map { it.country }.distinct().map { obj("country" to it, "slug" to countrySlug(it)) }
        val arenaList = arenas.map { obj("name" to it.name, "username" to it.slug, "country" to it.country) }
        return obj("ranking" to array(ranking), "countries" to array(countries), "arenas" to array(arenaList))
    }

    private fun getGame(p: JSONObject, token: String?): JSONObject {
        val entry = entryByCode(param(p, "game_code"))
        val game = entry.game
        val arena = arenaById(game.arenaId)
        // No session here is fine: the game is public, only the review flag needs an account.
        val account = token?.let { sessions[it] }?.let { id -> accounts.first { it.id == id } }
        val canReview = account != null &&
            games.any { g -> g.arenaId == arena.id && g.players.any { it.claimedBy == account.id } } &&
            reviews.none { it.accountId == account.id && it.arenaId == arena.id }
        val players = game.players.map {
            obj("code" to it.code, "name" to it.name, "hityou" to it.hitYou.toString(),
                "youhit" to it.youHit.toString(), "rank" to it.rank.toString(), "score" to it.score.toString(),
                "shots" to it.shots.toString(), "team" to it.team, "unit" to it.unit)
        }
        return obj(
            "arena" to obj("name" to arena.name, "city" to arena.city, "country" to arena.country,
                "id" to arena.id.toString()),
            "group_name" to game.groupName,
            "started_at" to game.startedAt,
            "style_minutes" to game.minutes.toString(),
            // "1" for a solo game, "0" for a team game.
            "style_solo" to if (game.solo) "1" else "0",
            "can_claim" to (entry.claimedBy == null),
            "user_can_leave_review" to canReview,
            "photos" to array(game.photos.map { obj("path" to it) }),
            "players" to array(players),
        )
    }

    private fun claimGame(p: JSONObject, token: String?): JSONObject {
        val account = sessionAccount(token)
        val entry = entryByCode(param(p, "game_code"))
        when (entry.claimedBy) {
            null -> entry.claimedBy = account.id
            account.id -> throw CallError("INVALID_ARGUMENT", "You have already claimed this game")
            else -> throw CallError("INVALID_ARGUMENT", "This game has already been claimed by another player")
        }
        return obj("game_code" to entry.code)
    }

    private fun getClaimedGames(token: String?): JSONArray {
        val account = sessionAccount(token)
        val entries = claimedEntries(account).sortedByDescending { it.game.startedAt }
        return array(entries.map {
            obj("arena" to obj("name" to arenaById(it.game.arenaId).name),
                "started_at" to it.game.startedAt,
                "group_name" to it.game.groupName,
                "player" to obj("name" to it.name, "code" to it.code))
        })
    }

    private fun getProfile(token: String?): JSONObject {
        val account = sessionAccount(token)
        val entries = claimedEntries(account)
        val score = entries.sumOf { it.score }
        val shots = entries.sumOf { it.shots }
        val hitYou = entries.sumOf { it.hitYou }
        val youHit = entries.sumOf { it.youHit }
        val rank = rankOf(account.points)
        return obj(
            "display_name" to account.displayName,
            "worldrank" to (ranked { true }.indexOf(account) + 1).toString(),
            "countryrank" to (ranked { it.country == account.country }.indexOf(account) + 1).toString(),
            "arenarank" to (ranked { it.arenaSlug == account.arenaSlug }.indexOf(account) + 1).toString(),
            "rank" to array(listOf(obj("id" to rank.id.toString(), "name" to rank.name))),
            "nextrank" to array(listOf(obj("lmxpoints" to nextRank(rank).lmxpoints))),
            "lmxpoints" to account.points,
            "game_count" to entries.size.toString(),
            "score" to score.toString(),
            // Hits made per hit taken; with no hit taken it is the hits made.
            "killdeathratio" to String.format(Locale.ROOT, "%.2f", youHit.toDouble() / maxOf(1, hitYou)),
            "shots" to shots.toString(),
            "accuracy" to (if (shots == 0) 0 else youHit * 100 / shots).toString(),
            "hityou" to hitYou.toString(),
            "youhit" to youHit.toString(),
            "averagescore" to (if (entries.isEmpty()) 0 else score / entries.size),
            "created_on" to account.registered,
        )
    }

    private fun submitReview(p: JSONObject, token: String?): JSONObject {
        val account = sessionAccount(token)
        val text = param(p, "review_text").trim()
        if (text.isEmpty()) throw CallError("INVALID_ARGUMENT", "Please write a short review before submitting")
        param(p, "rating")
        // The app sends its star value doubled, so 0..10.
        val rating = p.optDouble("rating", Double.NaN)
        if (rating.isNaN() || rating < 0 || rating > 10) {
            throw CallError("INVALID_ARGUMENT", "The rating must be a number from 0 to 10")
        }
        val arenaId = param(p, "arena_id")
        val arena = arenas.firstOrNull { it.id.toString() == arenaId }
            ?: throw CallError("INVALID_ARGUMENT", "Arena not found")
        reviews.add(Review(account.id, arena.id, rating, text))
        return obj("arena_id" to arena.id.toString(), "average_rating" to averageRating(arena.id))
    }

    /** Google or Facebook login: the account with that provider id, or a new one; a new session either way. */
    private fun login(p: JSONObject, tokenKey: String, google: Boolean): JSONObject {
        val accessToken = param(p, tokenKey)
        val userId = param(p, "user_id")
        if (accessToken.isBlank() || userId.isBlank()) {
            throw CallError("INVALID_ARGUMENT", "Empty $tokenKey or user_id")
        }
        val account = accounts.firstOrNull { (if (google) it.googleId else it.facebookId) == userId }
            ?: newAccount(userId, google)
        val session = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        sessions[session] = account.id
        val result = obj("session_token" to session)
        if (!google) result.put("facebook_token", obj("access_token" to accessToken))
        return result
    }

    private fun newAccount(userId: String, google: Boolean): Account {
        val id = (accounts.maxOfOrNull { it.id } ?: 0) + 1
        val home = arenas[0]
        val picture = if (google) defaultPictureUrl
            else "https://graph.facebook.com/$userId/picture?type=large&redirect=false"
        val account = Account(id, "Player $id", 0, home.country, home.slug, picture,
            LocalDate.now().toString(), if (google) userId else null, if (google) null else userId)
        accounts.add(account)
        return account
    }
}
