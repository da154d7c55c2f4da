/*
 * Binds each ItemDetails in listItems to one inflated tile that shows the item's name and a
 * picture. The picture is either decoded from the stored bytes by Utils.byteArrayToBitmap or, when
 * there are none, a placeholder drawable. The adapter holds the list reference rather than a copy,
 * so the tile count always follows the list it was given last. Each bind installs a new click
 * listener that passes the bound item to the subclass's onClickItem.
 */
package com.smart.pos.sales.accounting.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.menu.utilities.Utils;
import com.smart.pos.sales.accounting.R;
import com.smart.pos.sales.accounting.model.ItemDetails;

import java.util.List;

/**
 * The home screen's item tiles. A tap on a tile hands its item to onClickItem.
 */
public abstract class HomeItemDetailsAdapters extends RecyclerView.Adapter<HomeItemDetailsAdapters.ViewHolder> {
    protected List<ItemDetails> listItems;
    public Context mContext;
    public HomeItemDetailsAdapters(Context context,List<ItemDetails> listItems){
        this.listItems = listItems;
        mContext = context;
    }
    /**
     * Only swaps the reference and makes no notify call, so the caller must tell the adapter to
     * redraw.
     */
    public void UpdateLISTS(List<ItemDetails> listItemss){
        this.listItems = listItemss;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_settings,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {

        viewHolder.item_name.setText(listItems.get(position).getItem_name());
        // Both branches set the image, so a reused tile never keeps the picture of the item it
        // showed before.
        if(listItems.get(position).getItem_image() != null){
            viewHolder.item_image.setImageBitmap(Utils.byteArrayToBitmap(listItems.get(position).getItem_image()));
        }else{
            viewHolder.item_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.no_image_agailable));
        }

        // The listener closes over the position passed to this bind, and the holder's next bind
        // replaces it.
        viewHolder.total_item_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(listItems.get(position));
            }
        });
    }
    public abstract void onClickItem(ItemDetails item);
    @Override
    public int getItemCount() {
        return listItems.size();
    }
    public static class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout total_item_ll;
        ImageView item_image;
        TextView item_name;

        public ViewHolder(View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            total_item_ll= itemView.findViewById(R.id.total_item_ll);
        }
    }

}
