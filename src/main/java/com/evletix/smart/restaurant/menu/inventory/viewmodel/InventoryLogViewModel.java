/*
 * Loads inventory log entries on a background task and hands them to observers through
 * inventoryLogModelMutableLiveData, while mIsUpdating tracks a load in progress. init starts a
 * default load over the last thirty days, and getInventoryLogModels starts a filtered one. Each
 * load builds a ReadFromDB task that asks InventoryLogRepository for the list on a worker thread.
 * When the task finishes, it posts the list and then posts false to mIsUpdating.
 */
package com.evletix.smart.restaurant.menu.inventory.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evletix.smart.restaurant.menu.inventory.repository.InventoryLogRepository;
import com.smart.pos.sales.accounting.model.inventorylog.InventoryLogModel;

import java.util.List;

public class InventoryLogViewModel extends AndroidViewModel {
    private MutableLiveData<List<InventoryLogModel>> inventoryLogModelMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsUpdating = new MutableLiveData<>();

    public InventoryLogViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<InventoryLogModel>> getInventoryLogModelMutableLiveData() {
        return inventoryLogModelMutableLiveData;
    }

    public MutableLiveData<Boolean> getmIsUpdating() {
        return mIsUpdating;
    }

    public void init() {
        if (inventoryLogModelMutableLiveData == null) {
            return;
        }
        long currentDate = System.currentTimeMillis();
        long currentDate_to = currentDate;
        // Thirty steps of 86,400,000 ms each move the start back 2,592,000,000 ms, to thirty days
        // before the end time. The product 24*60*60*1000 fits in an int before it is subtracted
        // from the long.
        for(int i=0;i<30;i++){
            currentDate-=(24*60*60*1000);
        }
        // Unlike getInventoryLogModels, this path does not set mIsUpdating to true first, though
        // the task still posts false when it ends.
        new ReadFromDB("", currentDate,currentDate_to,"",-1).execute();
    }

    public void getInventoryLogModels(String item_name,long currentSelectedTime_from,long currentSelectedTime_to,String inventoryType,int user_id) {
        // setValue needs the main thread, so this method must be called from it.
        mIsUpdating.setValue(true);
        new ReadFromDB(item_name,currentSelectedTime_from,currentSelectedTime_to,inventoryType,user_id).execute();
    }

    private class ReadFromDB extends AsyncTask<Void, Void, List<InventoryLogModel>> {

        long currentSelectedTime;
        long currentSelectedTime_to;
        String item_name;
        String inventory_type;
        int userID;

        ReadFromDB(String item_name, long currentSelectedTime, long currentSelectedTime_to,String inventory_type,int userID){
            this.currentSelectedTime = currentSelectedTime;
            this.currentSelectedTime_to = currentSelectedTime_to;
            this.item_name = item_name;
            this.inventory_type = inventory_type;
            this.userID = userID;
        }

        @Override
        protected void onPostExecute(List<InventoryLogModel> inventoryLogModels) {
            super.onPostExecute(inventoryLogModels);
            try {
                if (inventoryLogModels.size() > 0) {
                    inventoryLogModelMutableLiveData.postValue(inventoryLogModels);
                }else
                    inventoryLogModelMutableLiveData.postValue(inventoryLogModels);
                mIsUpdating.postValue(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected List<InventoryLogModel> doInBackground(Void... voids) {
            return InventoryLogRepository.getInstance().getInventoryLogModel(getApplication().getApplicationContext(), inventory_type,currentSelectedTime,currentSelectedTime_to,item_name,userID);
        }
    }
}
