package cyriNia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.foodinn.R;
import cyriNia.model.OrderHistoryItem;

import java.util.ArrayList;

/**
 * Order history rows: order number, date, status and total.
 */
public class OrderHistoryListAdapter extends RecyclerView.Adapter<OrderHistoryListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ArrayList<OrderHistoryItem> orderHistoryList;

    // data is passed into the constructor
    public OrderHistoryListAdapter(Activity context, ArrayList<OrderHistoryItem> orderHistoryList) {
        this.mInflater = LayoutInflater.from(context);
        this.orderHistoryList = orderHistoryList;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_order_history_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderHistoryItem item = orderHistoryList.get(position);
        holder.orderNumberTextView.setText("Order No # " + item.getStrvirtuemart_order_id());
        holder.orderDateTextView.setText(item.getStrvirtuemart_order_date());
        holder.orderStatusTextView.setText(item.getStrorder_status());
        holder.orderTotalTextView.setText("₹ " + item.getStrorder_subtotal());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return orderHistoryList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView orderNumberTextView, orderDateTextView, orderStatusTextView, orderTotalTextView;

        ViewHolder(View itemView) {
            super(itemView);
            orderNumberTextView = itemView.findViewById(R.id.tv_order_number);
            orderDateTextView = itemView.findViewById(R.id.tv_order_date);
            orderStatusTextView = itemView.findViewById(R.id.tv_order_status);
            orderTotalTextView = itemView.findViewById(R.id.tv_order_total);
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
