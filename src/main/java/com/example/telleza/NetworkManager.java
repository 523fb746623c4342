/*
 * Sends POST requests with JSON bodies to server functions through one shared Volley queue, and
 * turns server error replies into a small set of result codes with user-facing toasts.
 * getInstance(Context) must run first, because MakeRequest and the toast branches of GetErrorCode
 * reach the singleton through getInstance(), which throws IllegalStateException until then. The
 * static session token set by SetSessionToken is read when each request's headers are built, so it
 * applies only to requests sent after it is set. Replies and failures both reach the caller's
 * ResponseListener as a JSONObject; failures carry status "error" and an errorcode that
 * GetErrorCode can classify.
 */
package com.example.telleza;

import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bugfender.sdk.Bugfender;
import com.example.telleza.support.Func;
import com.example.telleza.support.ResponseListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {
    /**
     * Result codes that GetErrorCode returns; it returns 0 when the reply is not an error or has
     * no errorcode.
     */
    public static int AUTHENTICATION_ERROR = 1;
    public static int INVALID_SESSION = 2;
    public static int CONNECTION_ERROR = 3;
    public static int INVALID_JSON_RESPONSE = 4;
    public static int UNSPECIFIED_ERROR = 5;
    public static int INVALID_GUN = 6;

    /**
     * Session header value shared by every request; while it is null or empty, requests go out
     * without the session header.
     */
    static String SessionToken;

    /**
     * The cloud server's functions URL; the system property telleza.base_url points it elsewhere,
     * e.g. at a server on this machine.
     */
    public static String base_url = System.getProperty("telleza.base_url", "https://my.telleza.com/functions/");

    private RequestQueue queue;
    private Context ctx;

    /**
     * Written and read only inside the two synchronized getInstance methods.
     */
    private static NetworkManager instance;

    /**
     * Returns the singleton NetworkManager, initializing it if necessary with the given context
     */
    public static synchronized NetworkManager getInstance(Context ctx) {
        // The first context passed is kept for the singleton's lifetime and used for every toast;
        // contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new NetworkManager(ctx);
        }
        return instance;
    }

    /**
     * Reference to the singleton instance. This instance must be initialized with getInstance(Context) before being called.
     */
    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("NetworkManager is not initialized, call getInstance(Context) first");
        }

        return instance;
    }

    /**
     * Constructs a new NetworkManager with the given context
     * @param context the context
     */
    private NetworkManager(Context context) {
        ctx = context;
        // newRequestQueue also starts the queue, so requests added later are sent without a
        // separate start call.
        queue = Volley.newRequestQueue(ctx);
    }

    public static void SetSessionToken(String token) {
        SessionToken = token;
    }

    /**
     * Classifies a reply in two steps: the server's errorcode string is first mapped to an
     * internal number, then that number picks a toast and one of the public result codes.
     */
    public static int GetErrorCode(JSONObject jObject) {
        int errorCode = 0;
        try
        {
            // A reply without a status key makes getString throw, which ends in
            // INVALID_JSON_RESPONSE.
            if(jObject.getString("status").equals("error"))
            {
                // An error reply without an errorcode falls through to return 0, the same as a
                // success.
                if(jObject.has("errorcode"))
                {
                    String errorcode = jObject.getString("errorcode");

                    // getString also turns the numeric HTTP status that deliverError stores into
                    // text, so an HTTP 403 failure arrives here as "403".
                    switch(errorcode)
                    {
                        // Trace: HTTP 404 gives "404", internal 0, the generic message as a long
                        // toast and CONNECTION_ERROR.
                        case "404":
                        case "403":
                            errorCode = 0;
                            break;
                        case "VERSION_OUTDATED":
                            errorCode = 2;
                            break;
                        case "INVALID_CREDENTIALS":
                            errorCode = 3;
                            break;
                        case "INVALID_SESSION":
                        case "NOT_LOGGED_IN":
                            errorCode = 5;
                            break;
                        case "NO_NETWORK":
                            errorCode = 6;
                            break;
                        case "GUN_INVALID":
                            errorCode = 7;
                            break;
                        case "MISSING_ARGUMENT":
                            errorCode = 8;
                            break;
                        case "INVALID_ARGUMENT":
                            errorCode = 9;
                            break;
                        case "INVALID_ROLE":
                            errorCode = 10;
                            break;
                        case "INVALID_JSON":
                            errorCode = 11;
                            break;
                        case "UNSPECIFIED":
                            errorCode = 12;
                            break;
                        // Any code not listed, such as "500" from an HTTP 500 failure, becomes -1
                        // and is handled by the default branch below.
                        default:
                            errorCode = -1;
                            break;
                    }

                    // Generic message kept by internal codes 0 and 1, and by the default branch
                    // when no result text is present.
                    String notification = "Something went wrong, please try again later.";
                    switch (errorCode)
                    {
                        case 2:
                            notification = "Your TelleZa app is outdated, please update to the newest version using the Play Store.";
                            break;
                        case 6:
                            notification = " Could not connect to the TelleZa server. Please check your internet connection.";
                            Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_LONG).show();
                            return CONNECTION_ERROR;
                        case 3:
                            notification = "Invalid username or password.";
                            Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_SHORT).show();
                            return AUTHENTICATION_ERROR;
                        // INVALID_SESSION and NOT_LOGGED_IN both map to internal 5 and return
                        // INVALID_SESSION after the expired-session toast.
                        case 5:
                        case 4:
                            notification = "Your session has expired. Please log in again.";
                            Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_SHORT).show();
                            return INVALID_SESSION;
                        // GUN_INVALID returns INVALID_GUN without any toast, so the caller has to
                        // inform the user itself.
                        case 7:
                            return INVALID_GUN;
                        case 1:
                        case 0:
                            Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_LONG).show();
                            return CONNECTION_ERROR;
                        // Covers -1 and internal 8 to 12; e.g. MISSING_ARGUMENT with result "name"
                        // gives internal 8, the toast "error: name" and UNSPECIFIED_ERROR.
                        default:
                            String result = null;
                            if(jObject.has("result"))
                            {
                                result = jObject.getString("result");
                            }
                            if(!Func.INSTANCE.isNullOrEmpty(result))
                            {
                                notification = "error: " + result;
                            }
                            Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_LONG).show();
                            return UNSPECIFIED_ERROR;
                    }

                    // Reached only by internal 2 (VERSION_OUTDATED), whose case breaks instead of
                    // returning: the update message is shown and AUTHENTICATION_ERROR is returned.
                    Toast.makeText(getInstance().ctx, notification, Toast.LENGTH_LONG).show();
                    return AUTHENTICATION_ERROR;
                }
            }
            return 0;
        }
        catch (JSONException ignore) {
            return INVALID_JSON_RESPONSE;
        }
    }

    public void MakeRequest(
            String call,
            HashMap<String, Object> params,
            final ResponseListener<JSONObject> callback
    )
    {
        // An empty call name returns without sending anything and without invoking the callback.
        if(call.isEmpty())
            return;
        if(params == null)
            params = new HashMap<>();

        // When the caller passes a map, these entries are written into that same map, overwriting
        // any v or os_v keys it held.
        params.put("v" , "Android_v" + com.telleza.my.BuildConfig.VERSION_NAME);
        params.put("os_v", "Android_v" + Build.VERSION.SDK_INT);

        // base_url is read per request, so changing it affects only requests made afterwards; e.g.
        // call "login" posts to base_url followed by "login".
        String URL = NetworkManager.getBase_url() + call;

        // The params map becomes the JSON body, and a successful reply object is handed to
        // callback unchanged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                URL,
                new JSONObject(params),
                callback::onResult,
                error -> {
                    if(error.networkResponse.statusCode == 500)
                    {
                        Bugfender.sendIssue("(Android) HTTP 500", "Call to " + URL + " failed with http code 500");
                    }
                    Hashtable<String, Object> table = new Hashtable<>();
                    table.put("errorcode", error.networkResponse.statusCode);
                    table.put("response", new String(error.networkResponse.data));
                    callback.onResult(new JSONObject(table));
                }
        )
        {
            @Override
            public Map<String, String> getHeaders()
            {
                // Built fresh each time Volley asks for headers, so it reflects the session token
                // at that moment.
                Map<String, String> params = new HashMap<>();
                if(!Func.INSTANCE.isNullOrEmpty(NetworkManager.SessionToken))
                {
                    params.put("LMXcloud-Session-Token", NetworkManager.SessionToken);
                }
                return params;
            }

            // Replaces Volley's error delivery, so failures reach callback as a JSONObject instead
            // of a VolleyError.
            @Override
            public void deliverError(VolleyError error)
            {
                Hashtable<String, Object> table = new Hashtable<>();
                table.put("status", "error");
                // No HTTP response, as after a timeout or lost connection, becomes "NO_NETWORK";
                // otherwise the numeric status is stored, e.g. 500.
                if(error.networkResponse == null)
                {
                    table.put("errorcode", "NO_NETWORK");
                }
                else
                {
                    table.put("errorcode", error.networkResponse.statusCode);
                }
                callback.onResult(new JSONObject(table));
            }
        };

        // Added to the singleton's queue, where Volley sends it off the calling thread and hands
        // the result to the callback later.
        NetworkManager.getInstance().queue.add(jsonObjectRequest);
    }

    public static String getBase_url() {
        return base_url;
    }
}
