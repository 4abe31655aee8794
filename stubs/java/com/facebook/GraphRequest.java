// Stand-in for the Facebook Android SDK's GraphRequest. There is no Graph service here: the
// accounts the login stand-in signs in have no connections, so a request answers, on the main
// looper, with an empty "data" list, unless a test set the next answer with answerNext.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private static boolean answerSet;
    private static JSONObject answer;

    private final Callback callback;

    /** Called by tests only: the next request answers with this body; null is an answer with no body. */
    public static synchronized void answerNext(JSONObject json) {
        answer = json;
        answerSet = true;
    }

    /**
     * The token, path, parameters and method are ignored. The answer never depends on them.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.callback = callback;
    }

    public void executeAsync() {
        final boolean set;
        final JSONObject given;
        synchronized (GraphRequest.class) {
            set = answerSet;
            given = answer;
            answerSet = false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("data", new JSONArray());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onCompleted(new GraphResponse(set ? given : json));
                }
            }
        });
    }
}
