package cyriNia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.foodinn.R;
import cyriNia.model.get_parent_sub_category.Result;

import java.util.ArrayList;

/**
 * The menu's category overlay: one row per category, in the pager's order, so a tapped row's
 * position is the page to show.
 */
public class DialogMenuRecyclerListAdapter extends RecyclerView.Adapter<DialogMenuRecyclerListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ArrayList<Result> categoryList;

    // data is passed into the constructor
    public DialogMenuRecyclerListAdapter(Activity context, ArrayList<Result> categoryList) {
        this.mInflater = LayoutInflater.from(context);
        this.categoryList = categoryList;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_dialog_menu_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the category name to the row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.categoryNameTextView.setText(categoryList.get(position).getCategoryName());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return categoryList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView categoryNameTextView;

        ViewHolder(View itemView) {
            super(itemView);
            categoryNameTextView = itemView.findViewById(R.id.tv_category_name);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // receives row click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
