/*
 * Shows a list of Categories in a RecyclerView, one text row per category, and opens
 * CategoryAllActivity for the tapped one. The Context taken in onCreateViewHolder is kept in a
 * field and later used by the click listeners set in onBindViewHolder. A row can therefore only be
 * bound after a holder has been created, which RecyclerView always does first.
 */
package me.seeme.app.android.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import me.seeme.app.android.R;
import me.seeme.app.android.home.pojo.Categories;
import me.seeme.app.android.showall.CategoryAllActivity;

/**
 * the adapter for home recycler view
 */

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied. getItemCount reads its current size, so changes made by the
     * caller show up once the adapter is notified.
     */
    private final List<Categories> categories;
    private SparseBooleanArray checkedItems = new SparseBooleanArray();

    private Context context;

    public CategoryAdapter(List<Categories> categories) {
        this.categories = categories;

        for (int i = 0; i < categories.size(); i++) {
            checkedItems.append(i, false);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        final View view = LayoutInflater.from(context).inflate(R.layout.menu_list_row, parent, false);
        return new CategoryViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
		// The cast holds because onCreateViewHolder only ever returns CategoryViewHolder.
		onBindViewHolder((CategoryViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(final CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Categories category = categories.get(position);
        // Marks the holder as not recyclable, so RecyclerView will not reuse it for another
        // position.
        holder.setIsRecyclable(false);
		holder.titleView.setText(category.getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen receives the category title as "name" and its slug as
                // "slugMenu".
                Intent intent = new Intent(context, CategoryAllActivity.class);
                intent.putExtra("name", category.getTitle());
                intent.putExtra("slugMenu", category.getSlug());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public CategoryViewHolder(Context context, View itemView) {
            super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.textView);
        }
    }


}
