/*
 * Shows each review as a row with the author, a reformatted creation date, the description and,
 * when the review has no image, a placeholder. getView reuses recycled rows through a ViewHolder
 * cached in the row's tag and calls parseDateToddMMyyyy for the date text.
 */
package cyriNia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cyriNia.foodinn.R;
import cyriNia.model.ReviewsModelClass;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Reviews list adapter. getView reads rows from the list handed to super, which also gives the row
 * count.
 */
public class ReviewsAdapter extends ArrayAdapter<ReviewsModelClass>{
	 private Context context;
	 private ArrayList<ReviewsModelClass> reviewsModelClassArrayList;
	 
     public  ReviewsAdapter(Context context, ArrayList<ReviewsModelClass> reviewsModelClasses){
    	 super(context, R.layout.custom_reviews_home, reviewsModelClasses);
    	 this.context = context;
		 // Each adapter reads its rows from the list that super counts, so rows and count agree.
		 reviewsModelClassArrayList = reviewsModelClasses;
     }
     
     @Override
     public View getView(final int position, View convertView, final ViewGroup parent){
    	 ViewHolder holder;
    	 ReviewsModelClass review = reviewsModelClassArrayList.get(position);
    	 
    	 // A row is inflated and its four child views are looked up only when there is no recycled
    	 // view. The holder is then stored in the tag, so recycled rows skip those lookups.
    	 if(convertView == null){
    		 LayoutInflater inflater = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        	 convertView = inflater.inflate(R.layout.custom_reviews_home, null);
        	 
        	 holder = new ViewHolder();
             holder.reviewsPerson = convertView.findViewById(R.id.review_tv_title_name);
             holder.textViewReviewDate = convertView.findViewById(R.id.review_tv_date);
             holder.textViewReviewDesc = convertView.findViewById(R.id.review_tv_description);
             holder.reviewImageView = convertView.findViewById(R.id.review_image_customlist);
             
             convertView.setTag(holder);
         }
         else{
        	 holder = (ViewHolder) convertView.getTag();
         }
    	   holder.reviewsPerson.setText(review.getTitle_name());
    	   holder.textViewReviewDate.setText(parseDateToddMMyyyy(review.getCreate_date()));
    	   holder.textViewReviewDesc.setText(review.getDescription());
        	 
    	   // An empty image string shows the no_image drawable. So does any exception from the
    	   // check, such as the NullPointerException thrown when getImage returns null.
    	   try{
    	   if(review.getImage().equals("")){
    		   holder.reviewImageView.setImageResource(R.drawable.no_image);
    	   }
    	   }
    	   catch(Exception e){

    		   holder.reviewImageView.setImageResource(R.drawable.no_image);
    	   }
         return convertView;
     }
     
     /**
      * Reformats text in yyyy-MM-dd HH:mm:ss form into day, short month name, year and 12-hour
      * time with an AM/PM marker, with names in the device's default locale. Text that doesn't
      * match the input pattern has its ParseException logged and returns null, which setText shows
      * as empty.
      */
     public String parseDateToddMMyyyy(String time) {
 		String inputPattern = "yyyy-MM-dd HH:mm:ss";
 		String outputPattern = "dd-MMM-yyyy h:mm a";
 		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
 		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

 		Date date = null;
 		String formattedDate = null;

 		try {
 			date = inputFormat.parse(time);
 			formattedDate = outputFormat.format(date);
 		} catch (ParseException e) {
 			e.printStackTrace();
 		}
 		return formattedDate;
     }

     static class ViewHolder{
        TextView textViewReviewDate;
    	ImageView reviewImageView;
    	TextView reviewsPerson;
    	TextView textViewReviewDesc;
     }

}
