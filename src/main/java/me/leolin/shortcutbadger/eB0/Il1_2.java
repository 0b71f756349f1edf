/*
 * Closes a cursor, doing nothing when it is null or already closed.
 */
package me.leolin.shortcutbadger.eB0;

import android.database.Cursor;

public class Il1_2 {

    public static void eB0(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

}
