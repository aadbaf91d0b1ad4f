/*
 * Shows shopping list entries as checkable rows. Each row shows the ingredient text. Selected
 * entries are drawn light gray, struck through and with their layout checked, while the others are
 * drawn black and unchecked. Rows are recycled, so both branches set the same set of visual
 * properties; a reused row never keeps the look of the entry it showed before.
 */
package de.renvovex.cookiis.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.renvovex.cookiis.R;
import de.renvovex.cookiis.classes.ShoppingList_Item;
import de.renvovex.cookiis.widget.CheckableLinearLayout;
import de.renvovex.cookiis.widget.InertCheckBox;

import java.util.ArrayList;

public class ShoppingListAdapter extends ArrayAdapter<ShoppingList_Item> {
	
    private ArrayList<ShoppingList_Item> items;
    
    private Context mContext;
    
    
    public ShoppingListAdapter(Context context, int textViewResourceId, ArrayList<ShoppingList_Item> items) {
    	super(context, textViewResourceId, items);
        this.items = items;
        this.mContext = context;
    }
    
    @Override
    public boolean hasStableIds() {
        return true;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {    	
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_shoppinglist, null);
        }
        // Entries are read by position from the list given to the constructor, so its order is the
        // display order.
        ShoppingList_Item item = items.get(position);
        if (item != null) {
        	TextView tv_ingredient = (TextView) v.findViewById(R.id.listitem_shoppenlist_ingredient);
        	TextView tv_marker = (TextView) v.findViewById(R.id.listitem_shoppenlist_marker);
        	CheckableLinearLayout layout = (CheckableLinearLayout) v.findViewById(R.id.listitem_shoppenlist_layout);
        	InertCheckBox box = (InertCheckBox) v.findViewById(R.id.listitem_shoppinglist_checkbox);
            
            if (tv_ingredient != null) {
            	tv_ingredient.setText(item.getZutat());
            }
            // Both branches must touch the same properties (colors, paint flags, checked state),
            // or a recycled row would show a mix of two entries.
            if (item.isSelected()) {
            	tv_ingredient.setTextColor(Color.LTGRAY);
            	tv_marker.setTextColor(Color.LTGRAY);
            	// Adds the strike-through bit to the ingredient's existing flags rather than
            	// replacing them.
            	tv_ingredient.setPaintFlags(tv_ingredient.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            	
            	layout.setChecked(true);
            	
            	
            } else {
            	tv_ingredient.setTextColor(Color.BLACK);
            	tv_marker.setTextColor(Color.BLACK);
            	// Copying the marker's flags drops the strike-through bit a recycled row may still
            	// carry, since the marker is never given that bit here.
            	tv_ingredient.setPaintFlags(tv_marker.getPaintFlags());
            	
            	layout.setChecked(false);
            	
            } 
          
        }
        return v;
    }
}
