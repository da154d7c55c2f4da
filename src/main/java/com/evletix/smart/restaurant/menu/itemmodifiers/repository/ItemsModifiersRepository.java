/*
 * Fetches modifier records through Utils.mDBHelper.getAll, behind one instance created on the
 * first getInstance call.
 */
package com.evletix.smart.restaurant.menu.itemmodifiers.repository;

import android.content.Context;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.model.ModifiersDetails;

import java.util.ArrayList;
import java.util.List;

public class ItemsModifiersRepository {
    private static ItemsModifiersRepository instance;
    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static ItemsModifiersRepository getInstance(){
        if(instance==null){
            instance = new ItemsModifiersRepository();
        }
        return instance;
    }

    /**
     * A failure, including an unset Utils.mDBHelper, gives an empty list.
     */
    public List<ModifiersDetails> getModifiersDetails(Context context) {
        List<ModifiersDetails> modifiersDetailsList = new ArrayList<>();
        try{
            modifiersDetailsList = Utils.mDBHelper.getAll(ModifiersDetails.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return modifiersDetailsList;
    }
}
