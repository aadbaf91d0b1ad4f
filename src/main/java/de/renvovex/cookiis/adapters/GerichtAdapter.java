/*
 * Draws lists of Gericht items. getView looks up the item by position and hands it, with the
 * recycled view, to the static getRow, which FavoriteAdapter also calls. getRow reuses or inflates
 * a row, then fills in the name, the category and the adapted marker.
 */
package de.renvovex.cookiis.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.renvovex.cookiis.R;
import de.renvovex.cookiis.classes.Gericht;

import java.util.ArrayList;

public class GerichtAdapter extends ArrayAdapter<Gericht> {

    private ArrayList<Gericht> items;
    
    private Context mContext;

    public GerichtAdapter(Context context, int textViewResourceId, ArrayList<Gericht> items) {
    	super(context, textViewResourceId, items);
        this.items = items;
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // items is the same list the base ArrayAdapter was given, so position indexes the same
        // entries that getCount counts.
        return getRow(mContext, convertView, items.get(position));
    }

    /**
     * Zeile von listitem_favorite fuer ein Gericht: Name, Kategorie und die Markierung fuer angepasste Rezepte
     */
    static View getRow(Context context, View convertView, Gericht gericht) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_favorite, null);
        }
        // With a null Gericht the row comes back unchanged: a fresh row stays blank, and a
        // recycled one keeps the previous item's texts.
        if (gericht != null) {
            TextView tt = (TextView) v.findViewById(R.id.toptext);
            TextView bt = (TextView) v.findViewById(R.id.bottomtext);
            ImageView adapted = (ImageView) v.findViewById(R.id.icon_adapted);
            
            if (tt != null) {
                tt.setText(gericht.getRecipe_name());
            }
            if (bt != null) {
                bt.setText(gericht.getRecipe_categorie());
            }
            if (adapted != null) {
                // GONE instead of INVISIBLE frees the icon's space in rows of recipes that were
                // not adapted.
                adapted.setVisibility(gericht.isAdapted() ? View.VISIBLE : View.GONE);
            }
        }
        return v;
    }
}
