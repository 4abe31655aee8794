/*
 * Signs the achievement service in or out to match the latest stored player. The newest record
 * from the player database decides: a Google Plus account type signs in, anything else signs out.
 * Errors are printed and dropped, and the cursor and database are closed in finally.
 */
package com.norlavex.platform.components;

import android.database.Cursor;

import com.norlavex.platform.database.PlayerDatabase;
import com.norlavex.socialization.components.AGSManager;

final class AchievementSyncTask implements Runnable {

	AchievementSyncTask() {
	}

	@Override
	public final void run() {
		Cursor cursor = null;
		PlayerDatabase playerDb = null;
		try {
			playerDb = new PlayerDatabase(AGPManager.getGameActivity());
			cursor = playerDb.queryPlayerWithLast();
			// A null cursor or an empty result leaves the achievement state unchanged.
			if (cursor != null && cursor.moveToFirst()) {
				String accountTypeStr = cursor.getString(cursor
						.getColumnIndex("account_type"));
				// The column holds the enum ordinal as decimal text, so the ordinal is turned into
				// a string before comparing. A null column value makes equals throw, and the catch
				// absorbs that.
				String googlePlusCodeStr = new StringBuilder().append(
						AccountType.GooglePlus.ordinal()).toString();
				if (accountTypeStr.equals(googlePlusCodeStr)) {
					AGSManager.signInAchievement();
				} else {
					AGSManager.signOutAchievement();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (playerDb != null) {
				playerDb.close();
			}
		}
	}
}
