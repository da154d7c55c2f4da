/*
 * Supplies spinner rows that each show an item's image and name from a list of ItemDetails.
 * getView inflates a new aaa_adapter_item_spinner row on every call and fills it from the item at
 * that index. The image is set only when the item has stored image bytes, which are decoded
 * through Utils.byteArrayToBitmap.
 */
package com.smart.pos.sales.accounting.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.List;

public class ItemSpinnerAdapter extends BaseAdapter {

    Context context;
    protected List<ItemDetails> listItems;
    LayoutInflater inflter;

    public ItemSpinnerAdapter(Context applicationContext, List<ItemDetails> listItems) {
        this.context = applicationContext;
        this.listItems = listItems;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        view = inflter.inflate(R.layout.aaa_adapter_item_spinner, null);
        ImageView icon = view.findViewById(R.id.item_image);
        TextView names = view.findViewById(R.id.item_text);
        // With no image bytes the ImageView keeps whatever the freshly inflated layout defines.
        if (listItems.get(i).getItem_image()!=null)
        {
            icon.setImageBitmap(Utils.byteArrayToBitmap(listItems.get(i).getItem_image()));
        }

        names.setText(listItems.get(i).getItem_name());

        return view;

    }
}
