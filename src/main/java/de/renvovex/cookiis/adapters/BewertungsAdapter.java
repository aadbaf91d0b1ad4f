/*
 * Renders each rating as one list row. getView reuses a recycled row or inflates the rating row
 * layout, then fills a star bar, a heading and the comment text from the Bewertung at that
 * position. Rows are read by index from the list handed to the constructor, and a null entry
 * leaves the row as it was.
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
import de.renvovex.cookiis.classes.Bewertung;

import java.util.ArrayList;

public class BewertungsAdapter extends ArrayAdapter<Bewertung> {
	
    /**
     * List that getView indexes by row position; it is the same list object passed to the
     * superclass constructor.
     */
    private ArrayList<Bewertung> items;
    
    private Context mContext;

    public BewertungsAdapter(Context context, int textViewResourceId, ArrayList<Bewertung> items) {
    	super(context, textViewResourceId, items);
        this.items = items;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
        View v = convertView;
        if (v == null) {
            // Inflated with a null parent, and only when no recycled row is offered; a recycled
            // row keeps its old values until the setters below overwrite them.
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_bewertung, null);
        }
        Bewertung bewertung = items.get(position);
        if (bewertung != null) {
        	RatingBar rb_rating = (RatingBar) v.findViewById(R.id.rating_rating);
            TextView tv_head = (TextView) v.findViewById(R.id.rating_head);
            TextView tv_comment = (TextView) v.findViewById(R.id.rating_comment);
            
            if (rb_rating != null) {
            	rb_rating.setRating(bewertung.getBewertung());
            }
            if (tv_head != null) {
            	// Heading built from user name and date, so user "koch" gives "from koch on "
            	// followed by whatever getDatum returns as text.
            	tv_head.setText("from " + bewertung.getUsername() + " on " + bewertung.getDatum());
            }
            if (tv_comment != null) {            	
                tv_comment.setText(bewertung.getComment());
            }
        }
        return v;
    }
}
