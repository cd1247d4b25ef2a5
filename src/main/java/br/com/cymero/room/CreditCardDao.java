package br.com.cymero.room;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CreditCardDao {

    @Insert
    void insert(CreditCard creditCard);

    /** Every saved card, oldest first; the LiveData follows later inserts. */
    @Query("SELECT * FROM credit_card ORDER BY id")
    LiveData<List<CreditCard>> getCartoes();
}
