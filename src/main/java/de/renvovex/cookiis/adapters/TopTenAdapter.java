/*
 * Lists recipes as a ranked table. Each row shows a rank number, the recipe name, the average
 * rating as stars and the vote count. The rank comes only from the row position, so the list must
 * already be in ranking order when it reaches the adapter.
 */
package de.renvovex.cookiis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import de.renvovex.cookiis.R;
import de.renvovex.cookiis.classes.Gericht;

import java.util.ArrayList;

public class TopTenAdapter extends ArrayAdapter<Gericht> {

    private ArrayList<Gericht> items;
    
    private Context mContext;

    public TopTenAdapter(Context context, int textViewResourceId, ArrayList<Gericht> items) {
    	super(context, textViewResourceId, items);
        this.items = items;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated only when no recycled row is offered; recycled rows are fully overwritten
            // below as long as the entry is not null.
            v = vi.inflate(R.layout.listitem_topten, null);
        }
        Gericht gericht = items.get(position);
        if (gericht != null) {
        	TextView counter = (TextView) v.findViewById(R.id.counter);
            TextView tt = (TextView) v.findViewById(R.id.toptext);
            RatingBar rating = (RatingBar) v.findViewById(R.id.rating_topten_rating);
            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
            
            if (counter != null) {
            	// Position is zero-based, so row 0 shows "1. " and row 9 shows "10. ".
            	counter.setText((1+position) + ". ");
            }
            if (tt != null) {            	
                tt.setText(gericht.getRecipe_name());
            }
            if (rating != null) {
            	// Stars show the stored average, which is 0.0 unless the rating constructor or the
            	// setter gave another value.
            	rating.setRating(gericht.getRecipe_avg_rating());
            }
            if (bt != null) {
                // For example, a count of 12 gives "12 Votes".
                bt.setText(gericht.getRecipe_rating_count() + " Votes");
            }
            
        }
        return v;
    }
}
