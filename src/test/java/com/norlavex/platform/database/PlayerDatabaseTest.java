/*
 * Tests PlayerDatabase's player table and its last-account marker. Saving twice under one EGLS
 * account keeps a single row, and clearLast then replaceLast marks one last account.
 * queryPlayerWithLast gives that player's row, and after the player is deleted it gives none. Each
 * cursor is closed after use, and the database at the end.
 */
package com.norlavex.platform.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.norlavex.platform.account.AGPFreeAccountPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerDatabaseTest {

    private static AGPFreeAccountPlayer player(String accountType, String eglsAccount) {
        AGPFreeAccountPlayer player = new AGPFreeAccountPlayer();
        player.setAccountType(accountType);
        player.setEglsAccount(eglsAccount, false);
        // The uid is derived from the account so the last row can be checked: "mail" gives
        // "uid-mail".
        player.setEglsUid("uid-" + eglsAccount);
        return player;
    }

    @Test
    public void savesListsRemembersTheLastAndDeletes() {
        PlayerDatabase db = new PlayerDatabase(RuntimeEnvironment.getApplication());
        assertFalse(db.hasLastData());
        db.replacePlayer(player("0", "guest"));
        db.replacePlayer(player("1", "mail"));
        // The second save of "mail" replaces the first, so the table counts 2, not 3.
        db.replacePlayer(player("1", "mail"));
        db.clearLast();
        db.replaceLast("mail");

        Cursor list = db.queryTable("PLAYER", null, null);
        assertEquals(2, list.getCount());
        list.close();
        assertTrue(db.hasLastData());
        Cursor last = db.queryPlayerWithLast();
        assertTrue(last.moveToFirst());
        assertEquals("uid-mail", last.getString(last.getColumnIndex("egls_uid")));
        last.close();

        db.deletePlayer("egls_account", "mail");
        // After the delete, the last-account query finds no row.
        Cursor gone = db.queryPlayerWithLast();
        assertEquals(0, gone.getCount());
        gone.close();
        db.close();
    }
}
