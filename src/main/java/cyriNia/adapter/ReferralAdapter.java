/*
 * Shows each referral rule in a list row as its title, a "Points: " line and a description.
 * getView inflates the row layout only when no recycled view is given. It keeps the three text
 * views in a ViewHolder stored as the row's tag, and sets all three texts from the item at that
 * position on every call.
 */
package cyriNia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cyriNia.foodinn.R;
import cyriNia.model.ReferFriendModelClass;

import java.util.ArrayList;

public class ReferralAdapter extends ArrayAdapter<ReferFriendModelClass> {
    private ArrayList<ReferFriendModelClass> referFriendModelClassArrayList;
    private Context context;

    public ReferralAdapter(Context context, ArrayList<ReferFriendModelClass> referFriendModelClasses) {
        super(context, R.layout.custom_refer_friend, referFriendModelClasses);
        this.context = context;
        // getView reads rows from the list passed to super, so items added to the adapter later
        // are in it.
        this.referFriendModelClassArrayList = referFriendModelClasses;
    }

    /**
     * Holds the three text views found once per inflated row, so recycled rows skip the lookups.
     */
    static class ViewHolder {
        TextView referTitle;
        TextView referPoints;
        TextView referDesc;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        ReferFriendModelClass referFriendModelClass = referFriendModelClassArrayList.get(position);
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.custom_refer_friend, null);
            viewHolder = new ViewHolder();
            viewHolder.referTitle = convertView.findViewById(R.id.refer_tv_title_name);
            viewHolder.referPoints = convertView.findViewById(R.id.refer_point);
            viewHolder.referDesc = convertView.findViewById(R.id.refer_tv_description);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.referTitle.setText(referFriendModelClass.getRule_name());
        // The points value is appended after the label, e.g. points 50 shows "Points: 50".
        viewHolder.referPoints.setText("Points: " + referFriendModelClass.getPoints());
        viewHolder.referDesc.setText(referFriendModelClass.getRule_description());

        return convertView;
    }


}
