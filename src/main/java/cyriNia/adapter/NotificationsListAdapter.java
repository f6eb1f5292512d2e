package cyriNia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cyriNia.foodinn.R;
import cyriNia.model.NotificationsModelClass;

import java.util.ArrayList;

/**
 * Notification rows: title, description, date and time.
 */
public class NotificationsListAdapter extends RecyclerView.Adapter<NotificationsListAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private ArrayList<NotificationsModelClass> notificationList;

    // data is passed into the constructor
    public NotificationsListAdapter(Activity context, ArrayList<NotificationsModelClass> notificationList) {
        this.mInflater = LayoutInflater.from(context);
        this.notificationList = notificationList;
    }

    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.custom_notification_row, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationsModelClass notification = notificationList.get(position);
        holder.titleTextView.setText(notification.getTitle());
        holder.descriptionTextView.setText(notification.getDescription());
        holder.dateTimeTextView.setText(notification.getDate() + " " + notification.getTime());
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return notificationList.size();
    }

    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titleTextView, descriptionTextView, dateTimeTextView;

        ViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.tv_notification_title);
            descriptionTextView = itemView.findViewById(R.id.tv_notification_description);
            dateTimeTextView = itemView.findViewById(R.id.tv_notification_date_time);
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
