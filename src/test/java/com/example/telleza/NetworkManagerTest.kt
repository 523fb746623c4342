/*
 * Tests NetworkManager on its own. MakeRequest posts JSON to base_url plus the call name, adds the
 * app and OS version fields, and sends the session header once a token is set. A server that does
 * not answer gives a NO_NETWORK error object. GetErrorCode maps status and error code to one of
 * its constants and toasts a message for most of them. The request helper waits for the callback,
 * which runs on the main looper.
 */
package com.example.telleza

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress

class NetworkManagerTest : AppTest() {

    /**
     * Returns the JSON passed to the callback, failing after waitUntil's ten seconds if none
     * comes.
     */
    private fun request(call: String, params: HashMap<String, Any>): JSONObject {
        var answer: JSONObject? = null
        // getInstance creates the singleton on first use; AppTest clears it before each test.
        NetworkManager.getInstance(app).MakeRequest(call, params) { answer = it }
        waitUntil { answer != null }
        return answer!!
    }

    @Test
    fun postsJsonWithVersionsAndTheSessionHeader() {
        val seen = ArrayList<Triple<String, String?, JSONObject>>()
        val echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Records the method and path, the session header or null, and the parsed body of each
        // request in arrival order, and answers each with success and an empty result.
        echo.createContext("/functions/") { exchange ->
            val body = JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
            seen.add(Triple(exchange.requestMethod + " " + exchange.requestURI.path,
                exchange.requestHeaders.getFirst("LMXcloud-Session-Token"), body))
            val reply = """{"status":"success","result":{}}""".toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        echo.start()
        try {
            NetworkManager.base_url = "http://127.0.0.1:${echo.address.port}/functions/"

            // No token is set yet, so this first request must arrive without the header.
            assertEquals("success", request("getArena", hashMapOf("arena_friendly_name" to "x")).getString("status"))
            NetworkManager.SetSessionToken("abc")
            request("getProfile", HashMap())

            val (first, noToken, body) = seen[0]
            assertEquals("POST /functions/getArena", first)
            assertNull(noToken)
            assertEquals("x", body.getString("arena_friendly_name"))
            // The version fields are added to the body next to the given parameters.
            assertEquals("Android_v6.2.5.1", body.getString("v"))
            assertEquals("Android_v35", body.getString("os_v"))
            assertEquals("abc", seen[1].second)
        } finally {
            echo.stop(0)
        }
    }

    @Test
    fun noAnswerGivesNoNetwork() {
        // With CloudServer stopped, the connection fails and NetworkManager builds the error
        // answer itself.
        server.stop()

        val answer = request("getArenas", HashMap())

        assertEquals("error", answer.getString("status"))
        assertEquals("NO_NETWORK", answer.getString("errorcode"))
    }

    @Test
    fun getErrorCodeMapsServerCodesAndToasts() {
        // Creates the singleton before GetErrorCode is called.
        NetworkManager.getInstance(app)
        fun code(json: String) = NetworkManager.GetErrorCode(JSONObject(json))

        assertEquals(0, code("""{"status":"success"}"""))
        // Without a status field, the answer counts as invalid even when it has an errorcode.
        assertEquals(NetworkManager.INVALID_JSON_RESPONSE, code("""{"errorcode":"NO_NETWORK"}"""))
        assertEquals(NetworkManager.CONNECTION_ERROR, code("""{"status":"error","errorcode":"NO_NETWORK"}"""))
        assertEquals(" Could not connect to the TelleZa server. Please check your internet connection.", ShadowToast.getTextOfLatestToast())
        // A numeric code such as 404 maps to CONNECTION_ERROR, the same as NO_NETWORK.
        assertEquals(NetworkManager.CONNECTION_ERROR, code("""{"status":"error","errorcode":"404"}"""))
        assertEquals(NetworkManager.AUTHENTICATION_ERROR, code("""{"status":"error","errorcode":"INVALID_CREDENTIALS"}"""))
        assertEquals(NetworkManager.AUTHENTICATION_ERROR, code("""{"status":"error","errorcode":"VERSION_OUTDATED"}"""))
        assertEquals(NetworkManager.INVALID_SESSION, code("""{"status":"error","errorcode":"NOT_LOGGED_IN"}"""))
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast())

        val toasts = ShadowToast.shownToastCount()
        // GUN_INVALID returns its constant without a toast, so the toast count stays the same.
        assertEquals(NetworkManager.INVALID_GUN, code("""{"status":"error","errorcode":"GUN_INVALID"}"""))
        assertEquals(toasts, ShadowToast.shownToastCount())

        // For INVALID_ARGUMENT, the toast shows the server's result text after "error: ".
        assertEquals(NetworkManager.UNSPECIFIED_ERROR, code("""{"status":"error","errorcode":"INVALID_ARGUMENT","result":"Game not found"}"""))
        assertEquals("error: Game not found", ShadowToast.getTextOfLatestToast())
        // An unknown code still yields a nonzero value and shows the generic message.
        assertFalse(code("""{"status":"error","errorcode":"SOMETHING_NEW"}""") == 0)
        assertEquals("Something went wrong, please try again later.", ShadowToast.getTextOfLatestToast())
    }
}
