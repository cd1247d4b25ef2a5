/*
 * getInstance builds the Room database file cartoes.db the first time it is called and then hands
 * that same instance to every caller, CreditCardViewModel among them.
 */
package br.com.cymero.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The device's card database, one for the app. */
@Database(entities = CreditCard.class, version = 1, exportSchema = false)
public abstract class CreditCardDatabase extends RoomDatabase {

    private static CreditCardDatabase instance;

    public abstract CreditCardDao creditCardDao();

    /**
     * Synchronized so that two threads calling it first cannot each build a database.
     */
    public static synchronized CreditCardDatabase getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the lasting instance
            // holds no activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), CreditCardDatabase.class, "cartoes.db").build();
        }
        return instance;
    }
}
