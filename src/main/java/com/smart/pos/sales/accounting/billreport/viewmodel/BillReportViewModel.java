/*
 * Holds the bill report's LiveData for the screen: the bill list, the summed totals and an
 * updating flag. Each load runs an AsyncTask that calls the shared repository off the main thread.
 * When the task finishes, it posts the list and reads the totals the repository just computed, or
 * posts zeros when no bills came back. init loads the last 30 days with fixed arguments.
 * getBillDetails loads with the caller's range and filters and marks the screen as updating until
 * the results are posted.
 */
package com.smart.pos.sales.accounting.billreport.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.smart.pos.sales.accounting.billreport.repository.BillReportRepository;
import com.smart.pos.sales.accounting.model.bill.BillDetails;

import java.util.List;

public class BillReportViewModel extends AndroidViewModel {

    /**
     * Set only in init. getInstance is static, so calls made through this field reach the shared
     * repository even if init has not run.
     */
    private BillReportRepository mRepo;
    private MutableLiveData<List<BillDetails>> billDetailsListMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Double> totalAmountToGetFromCLientMutableLiveData = new MutableLiveData<>();

    private MutableLiveData<Double> total_tax_totalx = new MutableLiveData<>();
    private MutableLiveData<Double> total_discount_totalx = new MutableLiveData<>();
    private MutableLiveData<Double> total_price_totalx = new MutableLiveData<>();
    private MutableLiveData<Double> total_bill_totalx = new MutableLiveData<>();
    private MutableLiveData<Double> total = new MutableLiveData<>();
    /**
     * Set true when a getBillDetails load starts and set false after any load posts its results.
     */
    private MutableLiveData<Boolean> mIsUpdating = new MutableLiveData<>();

    public BillReportViewModel(Application application) {
        super(application);


    }

    public MutableLiveData<Double> getTotalAmountToGetFromCLientMutableLiveData() {
        return totalAmountToGetFromCLientMutableLiveData;
    }

    public MutableLiveData<Double> getTotal_tax_totalx() {
        return total_tax_totalx;
    }

    public MutableLiveData<Double> getTotal_discount_totalx() {
        return total_discount_totalx;
    }

    public MutableLiveData<Double> getTotal_price_totalx() {
        return total_price_totalx;
    }

    public MutableLiveData<Double> getTotal_bill_totalx() {
        return total_bill_totalx;
    }
    public MutableLiveData<Boolean> getmIsUpdating() {
        return mIsUpdating;
    }

    public MutableLiveData<Double> getTotal() {
        return total;
    }

    /**
     * The list LiveData is created along with its field, so this check passes and a load starts.
     */
    public void init(){
        if(billDetailsListMutableLiveData != null){
            mRepo = BillReportRepository.getInstance();
            long now = System.currentTimeMillis();
            long currentSelectedTime = now;
            long days = 30;
            // Subtracts one day of 86,400,000 ms thirty times, so the range starts 2,592,000,000
            // ms before now. The per-day product stays within int range.
            for(int i = 0;i<days;i++){
                currentSelectedTime -= 24*60*60*1000;
            }
            // The cash index 0, empty filter text and user id -1 go to the repository unchanged.
            new ReadFromDB(0,currentSelectedTime,now,"",-1).execute();
        }else {
            return;
        }
    }

    public MutableLiveData<List<BillDetails>> getBillDetailsListMutableLiveData() {
        return billDetailsListMutableLiveData;
    }
    public void getBillDetails(final int cash_index, final long currentSelectedTime, final long currentSelectedTime_to, final String filter_by_et, final int userID) {
        // setValue marks the screen as updating immediately, so this method must be called on the
        // main thread.
        mIsUpdating.setValue(true);
        new ReadFromDB(cash_index,currentSelectedTime,currentSelectedTime_to,filter_by_et,userID).execute();
    }
    private class ReadFromDB extends AsyncTask<Void, Void, List<BillDetails>> {
        int cash_index;
        long currentSelectedTime, currentSelectedTime_to;
        String filter_by_et;
        int userID;
        ReadFromDB(final int cash_index, final long currentSelectedTime, final long currentSelectedTime_to, final String filter_by_et, final int userID){
            this.cash_index = cash_index;
            this.currentSelectedTime = currentSelectedTime;
            this.currentSelectedTime_to = currentSelectedTime_to;
            this.filter_by_et = filter_by_et;
            this.userID = userID;
        }
        @Override
        protected List<BillDetails> doInBackground(Void... voids) {
            // Runs on a background thread. The repository stores its sums in the shared instance
            // and returns the list.
            return mRepo.getInstance().getBillDetails(getApplication().getApplicationContext(), cash_index, currentSelectedTime, currentSelectedTime_to, filter_by_et, userID);
        }

        @Override
        protected void onPostExecute(List<BillDetails> list) {
            super.onPostExecute(list);
            try{
                // Example: a load that returns no bills posts the empty list and 0 for every
                // total, without reading the repository.
                if(list.size()>0){
                    billDetailsListMutableLiveData.postValue(list);
                    total_tax_totalx.postValue(mRepo.getInstance().getTotal_tax_totalx());
                    total_bill_totalx.postValue(mRepo.getInstance().getTotal_bill_totalx());
                    total_discount_totalx.postValue(mRepo.getInstance().getTotal_discount_totalx());
                    total_price_totalx.postValue(mRepo.getInstance().getTotal_price_totalx());
                    totalAmountToGetFromCLientMutableLiveData.postValue(mRepo.getInstance().getTotal_amount_to_get_from_client());
                    total.postValue(mRepo.getInstance().getTotal());
                }
                else {
                    billDetailsListMutableLiveData.postValue(list);
                    total_tax_totalx.postValue(0D);
                    total_bill_totalx.postValue(0D);
                    total_discount_totalx.postValue(0D);
                    total_price_totalx.postValue(0D);
                    totalAmountToGetFromCLientMutableLiveData.postValue(0D);
                    total.postValue(0D);
                }
                // Reached only when every post above succeeds. An exception leaves mIsUpdating as
                // it was.
                mIsUpdating.postValue(false);
            }catch (Exception e){
                e.printStackTrace();
            }


        }

    }
}
