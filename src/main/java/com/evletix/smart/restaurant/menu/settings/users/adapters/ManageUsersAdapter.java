/*
 * Shows one row per user, with a one-based serial number, the user name, and edit and delete
 * icons. What the clicks do is left to subclasses, which implement onDeleteItem and onEditItem and
 * receive the row position. The first row hides its delete icon.
 */
package com.evletix.smart.restaurant.menu.settings.users.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evletix.smart.restaurant.sunmi.accountsub.models.Users;
import com.smart.pos.sales.accounting.R;

import java.util.ArrayList;

public abstract class ManageUsersAdapter extends RecyclerView.Adapter<ManageUsersAdapter.ViewHolder> {
    protected ArrayList<Users> listItems = new ArrayList<>();

    /**
     * Keeps a reference to the caller's list rather than a copy, so the caller's changes show up
     * in the count and in binding.
     */
    public ManageUsersAdapter(AppCompatActivity activity, ArrayList<Users> listItems) {
        this.listItems = listItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bbb_user_line_item, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // The serial number is the position plus one, padded with spaces; position 0 shows " 1 ".
        viewHolder.tvSlNo.setText(" " + (position + 1) + " ");
        viewHolder.tvUserName.setText(" " + listItems.get(position).getUser_name() + " ");
        // The first row cannot be deleted from this screen. INVISIBLE keeps the icon's space, so
        // the row layout does not shift.
        if (position == 0) {
            viewHolder.ivDelete.setVisibility(View.INVISIBLE);
            viewHolder.ivEdit.setVisibility(View.VISIBLE);
        } else {
            // Recycled holders may come from the first row
            viewHolder.ivDelete.setVisibility(View.VISIBLE);
        }
        viewHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the position captured when this row was bound to the subclass hook.
                onDeleteItem(position);

            }
        });
        viewHolder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onEditItem(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list's size; with no users, nothing is shown.
        return listItems.size();
    }

    public abstract void onDeleteItem(int position);

    public abstract void onEditItem(int position);

    /**
     * Looks up the row's four views once, when the holder is created, so binding does not search
     * the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSlNo;
        public TextView tvUserName;
        public ImageView ivEdit;
        public ImageView ivDelete;

        public ViewHolder(View view) {
            super(view);
            tvSlNo = view.findViewById(R.id.tvSlNo);
            tvUserName = view.findViewById(R.id.tvUserName);
            ivEdit = view.findViewById(R.id.ivEdit);
            ivDelete = view.findViewById(R.id.ivDelete);
        }
    }
}
