/*
 * Fills a list with Favorite entries by drawing each row through GerichtAdapter.getRow, so
 * favourites and recipes share one row layout. The call compiles because a Favorite is a Gericht.
 */
package de.renvovex.cookiis.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.renvovex.cookiis.classes.Favorite;

import java.util.ArrayList;

public class FavoriteAdapter extends ArrayAdapter<Favorite> {

    private ArrayList<Favorite> items;
    
    private Context mContext;

    public FavoriteAdapter(Context context, int textViewResourceId, ArrayList<Favorite> items) {
    	super(context, textViewResourceId, items);
        this.items = items;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the recycled view on, so getRow inflates a new row only when convertView is null.
        return GerichtAdapter.getRow(mContext, convertView, items.get(position));
    }
}
