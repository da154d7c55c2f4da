/*
 * Holds what a screen of open bills shows: the list of BillDetails, the BillItems of one selected
 * bill, its total, discount and tax strings, its name, its index and a busy flag, all as LiveData
 * fetched from the RunningBillRepository singleton. init() must run first, because it creates the
 * repository link and swaps in the repository's own LiveData objects. Each action follows one
 * path. It sets the busy flag on the calling thread and runs the repository write in
 * doInBackground. Then, in onPostExecute, it reads the bill list and the repository's current
 * index back from the repository, picks the bill at that index, reloads its items and totals, and
 * posts them along with busy = false.
 */
package com.smart.pos.sales.accounting.home.viewmodel;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.smart.pos.sales.accounting.home.repository.RunningBillRepository;
import com.smart.pos.sales.accounting.model.bill.BillDetails;
import com.smart.pos.sales.accounting.model.bill.BillItems;

import java.util.ArrayList;
import java.util.List;

public class NavigationHomeActivityViewModel extends AndroidViewModel {
    /**
     * Stays null until init() runs, so every action method needs init() to have been called first.
     */
    private RunningBillRepository mRepo;
    private MutableLiveData<List<BillDetails>> billDetailsListMutableLiveData;
    private MutableLiveData<List<BillItems>> billItemsListMutableLiveData;
    /**
     * This is the only LiveData that init() never replaces. Observers can therefore attach to
     * getIsUpdating() before or after init().
     */
    private MutableLiveData<Boolean> mIsUpdating = new MutableLiveData<>();
    /**
     * Holds the ViewModel's idea of the selected bill position. After init() it is whatever object
     * getCurrentIndex() returned. Actions pass its value to the repository, then overwrite it with
     * the repository's index once the work finishes.
     */
    private MutableLiveData<Integer> mCurretnIndex = new MutableLiveData<>();
    /**
     * These four starting instances are dropped by init(), which assigns the repository's LiveData
     * instead. An observer attached to a getter before init() stays on the old, unused object.
     */
    private MutableLiveData<String> mTotalPrice = new MutableLiveData<>();
    private MutableLiveData<String> mTotalDiscount = new MutableLiveData<>();
    private MutableLiveData<String> mTotalTax = new MutableLiveData<>();
    private MutableLiveData<String> mBillName = new MutableLiveData<>();

    public NavigationHomeActivityViewModel(Application application) {
        super(application);
    }

    /**
     * Runs only once: a second call finds the bill list already set and does nothing. The bill
     * list is read with index 0. The items are loaded for the first bill if the list has any
     * bills, and with a null bill if it has none. The totals, name and index are then taken from
     * the repository in both cases.
     */
    public void init() {
        if (billDetailsListMutableLiveData != null) {
            // already initialised
        } else {
            mRepo = RunningBillRepository.getInstance();
            billDetailsListMutableLiveData = mRepo.getBillDetails(0,getApplication().getApplicationContext());
            // This checks the value held in the returned LiveData at the moment of the call. A
            // list the repository fills in later is not seen here, so the null-bill branch would
            // be taken.
            if (billDetailsListMutableLiveData.getValue()!=null&&billDetailsListMutableLiveData.getValue().size()>0) {
                billItemsListMutableLiveData = mRepo.getCurrentBillItems(billDetailsListMutableLiveData.getValue().get(0), getApplication().getApplicationContext());
                mTotalPrice = mRepo.getCurrentTotalCost();
                mTotalDiscount = mRepo.getDiscountTotalCost();
                mTotalTax = mRepo.getTaxTotalCost();
                mBillName = mRepo.getBillName();
                mCurretnIndex = mRepo.getCurrentIndex();
            } else {
                billItemsListMutableLiveData = mRepo.getCurrentBillItems(null, getApplication().getApplicationContext());
                mTotalPrice = mRepo.getCurrentTotalCost();
                mTotalDiscount = mRepo.getDiscountTotalCost();
                mTotalTax = mRepo.getTaxTotalCost();
                mBillName = mRepo.getBillName();
                mCurretnIndex = mRepo.getCurrentIndex();
            }
        }
    }

    /**
     * Returns null until init() has run, and so does getCurrentItem().
     */
    public LiveData<List<BillDetails>> getRunningBills() {
        return billDetailsListMutableLiveData;
    }

    public LiveData<List<BillItems>> getCurrentItem() {
        return billItemsListMutableLiveData;
    }

    public LiveData<String> getTotalPrice() {
        return mTotalPrice;
    }

    public LiveData<String> getTotalDiscount() {
        return mTotalDiscount;
    }

    public LiveData<String> getTotalTax() {
        return mTotalTax;
    }

    public LiveData<String> getBillName() {
        return mBillName;
    }

    public LiveData<Integer> getmCurretnIndex() {
        return mCurretnIndex;
    }

    /**
     * Adds a bill through the repository and then reloads the bill list at the ViewModel's index.
     * If the list has bills, the name, index and item list follow the repository's current index;
     * for example, a current index of 1 shows the items of mList.get(1). If the list is empty or
     * null, only the list, index and busy flag are posted.
     */
    public void addBillDetails(final BillDetails billDetails) {
        // setValue, unlike the postValue calls below, must be called on the main thread, so every
        // action method has to be invoked from there.
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.addNewBillDetails(billDetails, getApplication().getApplicationContext());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    // onPostExecute runs on the main thread, so this repository read and the ones
                    // after it happen there, not in the background. Only the write in
                    // doInBackground runs off the main thread.
                    List<BillDetails> mList = mRepo.getBillDetails(mCurretnIndex.getValue(), getApplication().getApplicationContext()).getValue();
                    if (mList != null && mList.size() > 0) {
                        billDetailsListMutableLiveData.postValue(mList);
                        mBillName.postValue(mRepo.getBillName().getValue());
                        mIsUpdating.postValue(false);
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        // The item lookup uses the repository's current index, not the value just
                        // posted to mCurretnIndex. A postValue has not been delivered yet when
                        // this line runs.
                        billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(mList.get(mRepo.getCurrentIndex().getValue()), getApplication().getApplicationContext()).getValue());
                    } else {
                        billDetailsListMutableLiveData.postValue(mList);
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        mIsUpdating.postValue(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * Appends an item to the given bill. The method then refreshes the items, totals and index
     * from the repository, but does not post the bill list or the name.
     */
    public void addItemToBill(final BillDetails currentDetails, final BillItems billItems) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.addItemToBill(currentDetails, billItems, getApplication().getApplicationContext());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try {
                    super.onPostExecute(aBoolean);
                    List<BillDetails> mList = mRepo.getBillDetails(mCurretnIndex.getValue(), getApplication().getApplicationContext()).getValue();
                    // The index here comes from the repository, and it is assumed to lie inside
                    // mList. An out-of-range value throws, and the exception is caught below, so
                    // nothing after this line is posted.
                    BillDetails mDetails = mList.get(mRepo.getCurrentIndex().getValue());
                    billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(mDetails, getApplication().getApplicationContext()).getValue());
                    mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                    mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                    mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                    mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                    mIsUpdating.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Edits an existing item without naming its bill. The refresh then reloads items and totals
     * for the bill at the repository's current index. Unlike addItemToBill, this method does not
     * post the index.
     */
    public void editItemToBill(final BillItems billItems) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.editItemToBill(billItems, getApplication().getApplicationContext());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                try {
                    super.onPostExecute(aBoolean);
                    List<BillDetails> mList = mRepo.getBillDetails(mCurretnIndex.getValue(), getApplication().getApplicationContext()).getValue();
                    BillDetails mDetails = mList.get(mRepo.getCurrentIndex().getValue());
                    billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(mDetails, getApplication().getApplicationContext()).getValue());
                    mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                    mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                    mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                    mIsUpdating.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Removes an item from the given bill. The repository's totals are posted in both branches,
     * but the items and name are refreshed only when at least one bill remains.
     */
    public void deleteBillItem(final BillDetails billDetails, final BillItems billItems) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.deleteBillItem(billDetails, billItems, getApplication().getApplicationContext());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    List<BillDetails> mList = mRepo.getBillDetails(mCurretnIndex.getValue(), getApplication().getApplicationContext()).getValue();
                    if (mList.size() > 0) {
                        billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(mList.get(mRepo.getCurrentIndex().getValue()), getApplication().getApplicationContext()).getValue());
                        mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                        mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                        mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                        billDetailsListMutableLiveData.postValue(mList);
                        mBillName.postValue(mRepo.getBillName().getValue());
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        mIsUpdating.postValue(false);
                    } else {
                        // With no bills left, the item list and name keep their last posted
                        // values. Only the list, index and totals change.
                        billDetailsListMutableLiveData.postValue(mList);
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                        mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                        mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                        mIsUpdating.postValue(false);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * The argument is used as a position: the items shown come from the cached list at mPos +
     * 1. For example, 2 loads the bill at index 3. A position past the end throws and is caught.
     */
    public void onNextRecord(final int mPos) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                // The ViewModel's current index is handed to the repository, which is expected to
                // move its own index. The Boolean result is not used in onPostExecute.
                return mRepo.onNextRecordClick(mCurretnIndex.getValue());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                    // The new index is posted, but the items are chosen by the caller's position.
                    // These two values match only if the repository's move equals mPos + 1.
                    billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(billDetailsListMutableLiveData.getValue().get(mPos + 1), getApplication().getApplicationContext()).getValue());
                    mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                    mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                    mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                    mBillName.postValue(mRepo.getBillName().getValue());
                    mIsUpdating.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * This is the mirror of onNextRecord, and it loads the items of the bill at position mPos - 1.
     * For example, mPos 3 loads index 2. An mPos of 0 asks for index -1, which throws, and the
     * exception is caught.
     */
    public void onPreviousRecord(final int mPos) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.onPreviousRecordClick(mCurretnIndex.getValue());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                    // The bill list is read from the cached LiveData value, not reloaded from the
                    // repository, so it reflects the last posted list.
                    billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(billDetailsListMutableLiveData.getValue().get(mPos - 1), getApplication().getApplicationContext()).getValue());
                    mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                    mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                    mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                    mBillName.postValue(mRepo.getBillName().getValue());
                    mIsUpdating.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Reloads the items of the bill at this ViewModel's index, leaving the repository's index as
     * it is. The index, name and bill list are not posted.
     */
    public void updateCurrentItem() {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                // There is no background work here. The AsyncTask only moves the refresh into
                // onPostExecute, after the busy flag has been set.
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    // The lookup uses the value currently held in mCurretnIndex. An index posted
                    // just before, and not yet delivered, is not seen here.
                    billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(billDetailsListMutableLiveData.getValue().get(mCurretnIndex.getValue()), getApplication().getApplicationContext()).getValue());
                    mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                    mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                    mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                    mIsUpdating.postValue(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Submits the bill through the repository and reloads the list at the ViewModel's index. If
     * bills remain, the view moves to the bill at the repository's current index, with its items,
     * totals and name.
     */
    public void submitBill(final BillDetails billDetails) {
        mIsUpdating.setValue(true);
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {
                return mRepo.submitBill(billDetails, getApplication().getApplicationContext());
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                try {
                    List<BillDetails> mList = mRepo.getBillDetails(mCurretnIndex.getValue(), getApplication().getApplicationContext()).getValue();
                    // Unlike addBillDetails, there is no null check here. A null list throws, and
                    // the exception is caught, so the remaining bills would not be posted.
                    if (mList.size() > 0) {
                        billItemsListMutableLiveData.postValue(mRepo.getCurrentBillItems(mList.get(mRepo.getCurrentIndex().getValue()), getApplication().getApplicationContext()).getValue());
                        mTotalPrice.postValue(mRepo.getCurrentTotalCost().getValue());
                        mTotalDiscount.postValue(mRepo.getDiscountTotalCost().getValue());
                        mTotalTax.postValue(mRepo.getTaxTotalCost().getValue());
                        billDetailsListMutableLiveData.postValue(mList);
                        mBillName.postValue(mRepo.getBillName().getValue());
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        mIsUpdating.postValue(false);
                    } else {
                        billDetailsListMutableLiveData.postValue(mList);
                        mCurretnIndex.postValue(mRepo.getCurrentIndex().getValue());
                        mIsUpdating.postValue(false);
                        // The empty-state totals are the price "0", with empty strings for
                        // discount and tax.
                        mTotalPrice.postValue("0");
                        mTotalDiscount.postValue("");
                        mTotalTax.postValue("");
                        // nothing of the submitted bill stays: no lines, no name
                        billItemsListMutableLiveData.postValue(new ArrayList<>());
                        mBillName.postValue("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    /**
     * Reads true from the moment an action starts. It turns false only when that action's
     * onPostExecute reaches its last post.
     */
    public LiveData<Boolean> getIsUpdating() {
        return mIsUpdating;
    }
}
