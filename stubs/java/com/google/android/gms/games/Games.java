// Stand-in for Google Play Games (the GoogleApiClient API). The current player is the account of
// the system property stub.google.user ("uid:name"); achievement updates are taken and not kept
// (there is no Games service here), and the achievements screen is asked for by an Intent
// action that only the Play Games app would answer.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static void signOut(GoogleApiClient client) {
    }

    public static final class Achievements {

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String id) {
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
        }
    }

    public static final class Players {

        public static Player getCurrentPlayer(GoogleApiClient client) {
            String user = System.getProperty("stub.google.user", "");
            if (!client.isConnected() || user.length() == 0) {
                return null;
            }
            int colon = user.indexOf(':');
            return new Player(colon < 0 ? user : user.substring(colon + 1));
        }
    }
}
