/*
 * Each view model takes the shared database and starts one LiveData query of the saved cards when
 * it is built. Every observer of getCartoes therefore watches that single query, and Room pushes a
 * fresh list to it after each insert.
 */
package br.com.cymero.room;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

/** The saved cards for the screens; insert runs on the database's own background executor. */
public class CreditCardViewModel extends AndroidViewModel {

    private final CreditCardDatabase database;
    private final LiveData<List<CreditCard>> cartoes;

    public CreditCardViewModel(@NonNull Application application) {
        super(application);
        database = CreditCardDatabase.getInstance(application);
        cartoes = database.creditCardDao().getCartoes();
    }

    public void insert(CreditCard creditCard) {
        // Room refuses writes on the main thread by default, so the insert goes to the query
        // executor and returns at once.
        database.getQueryExecutor().execute(() -> database.creditCardDao().insert(creditCard));
    }

    public LiveData<List<CreditCard>> getCartoes() {
        return cartoes;
    }
}
