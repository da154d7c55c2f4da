/*
 * Loads item modifiers once per init call. The loading flag turns true, then a ReadFromDB task
 * waits five seconds and queries ItemsModifiersRepository off the main thread. On completion, the
 * list goes to modifiersListMutableLiveData and the flag turns false. The setters replace whole
 * LiveData objects, so observers attached to the old objects see no later values.
 */
package com.evletix.smart.restaurant.menu.itemmodifiers.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.evletix.smart.restaurant.menu.itemmodifiers.repository.ItemsModifiersRepository;
import com.smart.pos.sales.accounting.model.ModifiersDetails;

import java.util.List;

public class ItemModifiersViewModel extends AndroidViewModel {
    private MutableLiveData<List<ModifiersDetails>> modifiersListMutableLiveData = new MutableLiveData<>();
    private ItemsModifiersRepository mRepo;
    private MutableLiveData<Boolean> isLoading = new MutableLiveData<>();


    public ItemModifiersViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<ModifiersDetails>> getModifiersListMutableLiveData() {
        return modifiersListMutableLiveData;
    }

    public void setModifiersListMutableLiveData(MutableLiveData<List<ModifiersDetails>> modifiersListMutableLiveData) {
        this.modifiersListMutableLiveData = modifiersListMutableLiveData;
    }

    public ItemsModifiersRepository getmRepo() {
        return mRepo;
    }

    public void setmRepo(ItemsModifiersRepository mRepo) {
        this.mRepo = mRepo;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public void setIsLoading(MutableLiveData<Boolean> isLoading) {
        this.isLoading = isLoading;
    }

    public void init(){
        // mRepo must be assigned before the task starts, because doInBackground reads it on the
        // worker thread.
        mRepo = ItemsModifiersRepository.getInstance();

        // setValue needs the main thread, so init must be called from it, as the activity does
        // from onCreate.
        isLoading.setValue(true);
        new ReadFromDB().execute();
    }

    private class ReadFromDB extends AsyncTask<Void, Void, List<ModifiersDetails>>{

        @Override
        protected void onPostExecute(List<ModifiersDetails> modifiersDetailsList) {
            // onPostExecute runs on the main thread, which is why setValue is used here rather
            // than postValue.
            modifiersListMutableLiveData.setValue(modifiersDetailsList);
            isLoading.setValue(false);
        }

        @Override
        protected List<ModifiersDetails> doInBackground(Void... voids) {
            // The wait is taken here, on the worker thread, so the main thread stays free.
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return mRepo.getModifiersDetails(getApplication().getApplicationContext());
        }
    }
}
