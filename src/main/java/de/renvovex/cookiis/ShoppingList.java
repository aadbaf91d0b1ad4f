/*
 * Displays the shopping list held statically in ShoppingList_Item and keeps each item's selected
 * flag in step with the ListView's check marks. Every change to the selection or the contents is
 * written back to file at once. The deletion handlers rebuild the screen by calling
 * onCreate(null), which binds a fresh adapter to the changed list. Items that are not selected are
 * what onClickSend turns into text for SmsSenden, so checking an item removes it from the message.
 */
package de.renvovex.cookiis;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import de.renvovex.cookiis.adapters.ShoppingListAdapter;
import de.renvovex.cookiis.classes.ShoppingList_Item;

import java.util.ArrayList;

public class ShoppingList extends ListActivity {
	
	private ShoppingListAdapter m_adapter;
	ListView listView;
	Context mContext;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_list_layout);
		
		mContext = this;
		
		// The adapter is given the shared static list itself, so changes made through
		// ShoppingList_Item are what this screen shows.
		m_adapter = new ShoppingListAdapter(this, R.layout.listitem_shoppinglist, ShoppingList_Item.getaL_ShoppingList_Items());
		setListAdapter(m_adapter);

		listView = getListView();
		// In multiple-choice mode the ListView toggles a row's check mark on tap; onListItemClick
		// toggles the model flag to match.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		//check all selected items again, after returning to this activity...
		int arraySize = ShoppingList_Item.getaL_ShoppingList_Items().size();

		// Copies each stored selected flag onto its row's check mark, so the display matches the
		// data whenever the activity comes back to the front.
		for(int i=0; i<arraySize; i++){
			if(ShoppingList_Item.getaL_ShoppingList_Items().get(i).isSelected())
				listView.setItemChecked(i, true);
		}
	}

	public void onClickSend(View v){

		// Baue String für smsText
		String smsText = baueSmsText();

		//Erstelle Intent für SMS senden und übergebe smsText
		Intent intent_sendeSMS = new Intent(ShoppingList.this,SmsSenden.class);
		intent_sendeSMS.putExtra("smsText", smsText);
		startActivity(intent_sendeSMS);
	}

	public void onClickHilfe(View v){

		Intent intent_hilfe = new Intent(ShoppingList.this, HilfeAnzeigen.class);
		intent_hilfe.putExtra("hilfeaufruf", HilfeAnzeigen.HILFE_SHOPPING_LIST);
		startActivity(intent_hilfe);
	}
	
	public void onClickSelect(View v){
		
		int arraySize = ShoppingList_Item.getaL_ShoppingList_Items().size();

		//count all selected items
		int selected_Counter = 0;
		for(int i=0; i<arraySize ; i++){
			if(ShoppingList_Item.getaL_ShoppingList_Items().get(i).isSelected())
				selected_Counter++;
		}
		
		//only select all items, when nothing is selected
		if(selected_Counter==0){
			for(int i=0; i<arraySize ; i++){
				ShoppingList_Item.getaL_ShoppingList_Items().get(i).setSelected(true);
				listView.setItemChecked(i, true);
			}
		} else {
			//deselect all;
			for(int i=0; i<arraySize ; i++){
				ShoppingList_Item.getaL_ShoppingList_Items().get(i).setSelected(false);
				listView.setItemChecked(i, false);
			}
		}
		// Saved after either branch so the new selection survives a restart.
		ShoppingList_Item.saveShoppingList_ItemToFile(this);
		
		listView.invalidate();
	}

	public void onClickDeleteAll(View v){

		//Ask
		final AlertDialog alertDialog = new AlertDialog.Builder(ShoppingList.this).create();

		alertDialog.setTitle(getResources().getText(R.string.delete));
		alertDialog.setMessage(getResources().getText(R.string.delete_all_items));
		alertDialog.setButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
			
			//delete ShoppingListFile and clear aL
			ShoppingList_Item.deleteShoppingListFile(mContext);
			// The file is deleted and the in-memory list cleared, so neither copy brings the items
			// back on the next load.
			ShoppingList_Item.getaL_ShoppingList_Items().clear();
			
			//reload Activity
			onCreate(null);
		}});
		alertDialog.setButton2(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});				

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.show();

	}

	public void onClickDeleteSelected(View v){
		//Ask
		final AlertDialog alertDialog = new AlertDialog.Builder(ShoppingList.this).create();

		alertDialog.setTitle(getResources().getText(R.string.delete));
		alertDialog.setMessage(getResources().getText(R.string.delete_selected_items));
		alertDialog.setButton(getResources().getText(R.string.yes), new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int which) {
			// Keys are row positions and values tell whether the row is currently checked; a row
			// that was unchecked can still appear with false, hence the isChecked test below.
			SparseBooleanArray checkedItems = listView.getCheckedItemPositions();


			if (checkedItems == null){
				Toast.makeText(mContext, getResources().getText(R.string.no_items_available), Toast.LENGTH_LONG).show();
			}

			int checkedItemsCount = checkedItems.size();

			ArrayList<ShoppingList_Item> deleteObjects = new ArrayList<ShoppingList_Item>();

			for (int i = 0; i < checkedItemsCount; i++) {
				int position = checkedItems.keyAt(i);
				boolean isChecked = checkedItems.valueAt(i);

				System.out.println("POSI: "+position);

				if (isChecked){
					deleteObjects.add(ShoppingList_Item.getaL_ShoppingList_Items().get(position));     
				}
			}

			// Items are first gathered as objects and removed only afterwards, so the positions
			// read from the array stay valid throughout the loop.
			ShoppingList_Item.deleteShoppingList_Items(deleteObjects);
			ShoppingList_Item.saveShoppingList_ItemToFile(mContext);

			//reload Activity
			onCreate(null);


		}});
		alertDialog.setButton2(getResources().getText(R.string.no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});				

		alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialog.show();
	}
	
	@Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	    super.onListItemClick(l, v, position, id);

	    System.out.println("Position abgehakt: "+position);
	    // Flips the model flag for the tapped row; in multiple-choice mode the ListView has
	    // already flipped the check mark itself.
	    if(ShoppingList_Item.getaL_ShoppingList_Items().get(position).isSelected()){
	    	ShoppingList_Item.getaL_ShoppingList_Items().get(position).setSelected(false);
	    } else {
	    	ShoppingList_Item.getaL_ShoppingList_Items().get(position).setSelected(true);
	    }
	    // Saved on every tap so the flag persists even if the activity is left right away.
	    ShoppingList_Item.saveShoppingList_ItemToFile(this);
	    
	    listView.invalidate();
	    
}
	
	/**
	 * Joins the names of all unselected items with ", ". With A selected and B and C not selected,
	 * the result is "B, C"; with every item selected it is empty.
	 */
	private String baueSmsText(){
		StringBuffer sb = new StringBuffer();
		
		boolean isFirstSelected = true;
		
		//Alle abgewählten Items sollen in SMS übernommen werden
		int arraySize = ShoppingList_Item.getaL_ShoppingList_Items().size();
		
		for(int i=0; i<arraySize ; i++){
			if(!ShoppingList_Item.getaL_ShoppingList_Items().get(i).isSelected()){
				// The separator goes before every name except the first, so no leading or trailing
				// comma appears.
				if(!isFirstSelected)
					sb.append(", ");
				sb.append(ShoppingList_Item.getaL_ShoppingList_Items().get(i).getZutat());
				isFirstSelected = false;
			}
		}
		
		return sb.toString();
	}


}
