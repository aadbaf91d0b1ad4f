/*
 * ActivityGroup that hosts the rating list (Bewertungen) and the rating form (Bewertung_Schreiben)
 * in one window, swapping their decor views through replaceView. onCreate stores the instance in
 * the static group and the recipe from the intent in the static gericht; the hosted activities
 * read both, so this activity must be created before they are. The options menu adds the recipe to
 * favorites, adds its ingredients to the shopping list, or opens the rating form. Each of these
 * requires Anmeldung.isAngemeldet(); otherwise a dialog offers to open the Anmelden login screen.
 */
package de.renvovex.cookiis;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.Gericht;
import de.renvovex.cookiis.classes.ShoppingList_Item;

/** ---------------------------------------------------------------------------------------------------------------------------
 *  -- Contains the Activity for Bewertung-ListView (Bewertungen) + Bewertung_Schreiben
 * 		
 */
public class BewertungGroupActivity extends ActivityGroup {
	
	/**
	 * Set in onCreate to the most recently created instance; hosted activities use it to swap
	 * views and as the context for dialogs.
	 */
	public static BewertungGroupActivity group; // Auxiliary variable!
	/**
	 * Recipe shared with the hosted activities; it changes only when the intent carries "recipe",
	 * so otherwise it keeps its previous value, which may be null.
	 */
	public static Gericht gericht;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        group = this;
        
        // The "recipe" extra must hold a serialized Gericht, because the cast below fails on any
        // other type.
        if ( getIntent().hasExtra("recipe") ) { //webRecipe
			gericht = (Gericht)getIntent().getExtras().getSerializable("recipe");
        }
        
        // Starts Bewertungen in the local activity manager under the id "ListView" and shows its
        // decor view as this group's content.
        View view = getLocalActivityManager()
            .startActivity("ListView",
                new Intent(this,Bewertungen.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .getDecorView();

        replaceView(view);
    }

    /**
     * Child screens change only through this method; setContentView replaces the previous view, so
     * no back stack of child views is kept.
     */
    public void replaceView(View v) {       
            setContentView(v); 
    }
    
    
    //#####################################################################################
	//## Methods for implementing the OptionsMenu of the recipe (favorites, shoppinglist, rating)
	//#####################################################################################
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opt_detail_menu, menu);
		return true;
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		
	    // Handled items break out and return true; any other id goes to the superclass.
	    switch (item.getItemId()) {
	    	//-- Add this recipe to favorites
	    	case R.id.opt_detail_item_saveAsFavorite:{
	    		if(Anmeldung.isAngemeldet()){
	    			// The duplicate check runs first, so the same recipe is never added twice; a
	    			// new favorite is written to the file at once.
	    			if( Favorite.containsFavoriteToSave( new Favorite(gericht) ) ){
		    			Toast.makeText(this, "Recipe already saved!", Toast.LENGTH_LONG).show();
		    		}else{
		    			Favorite.addFavorite(new Favorite(gericht));
		    			Favorite.saveFavoritesToFile(this);
		    			Toast.makeText(this, "Added recipe to favorites!", Toast.LENGTH_LONG).show();
		    		}
	    		}else{
	    			// The dialog is built on the static group, which is this same instance once
	    			// onCreate has run.
	    			final AlertDialog alertDialog = new AlertDialog.Builder(group).create();
	    			alertDialog.setTitle("Not logged in!");
	    			alertDialog.setMessage("You need to be logged in if you want to use this function.");
	    			// AlertDialog buttons close the dialog after their listener runs, so this
	    			// listener only needs to start the login screen.
	    			alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
	    		      public void onClick(DialogInterface dialog, int which) {
	    		    	  Intent intent = new Intent(group, Anmelden.class);
	    		    	  startActivity(intent);
	    		      }
	    	        });

	    			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		    		      public void onClick(DialogInterface dialog, int which) {
		    		    	  alertDialog.dismiss();
		    		      }
		    	        });
	    			
    	            alertDialog.setIcon(android.R.drawable.ic_dialog_dialer);
    	            alertDialog.show();
	    		}
	    		
	            break;
	    	}
	    	
	    	
	    	case R.id.opt_detail_item_addToShoppingList:{
	    		
	    		if(Anmeldung.isAngemeldet()){
		    		// Adds the recipe's ingredient text to the shopping list and then saves the
		    		// whole list to a file.
		    		ShoppingList_Item.addShoppingList_ItemString(gericht.getRecipe_ingredients());
					ShoppingList_Item.saveShoppingList_ItemToFile(this);
		    		Toast.makeText(this, "Zutaten hinzugefügt", Toast.LENGTH_SHORT).show();
	    		}else{
	    			final AlertDialog alertDialog = new AlertDialog.Builder(group).create();
	    			alertDialog.setTitle("Not logged in!");
	    			alertDialog.setMessage("You need to be logged in if you want to use this function.");
	    			alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
	    		      public void onClick(DialogInterface dialog, int which) {
	    		    	  Intent intent = new Intent(group, Anmelden.class);
	    		    	  startActivity(intent);
	    		      }
	    	        });

	    			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		    		      public void onClick(DialogInterface dialog, int which) {
		    		    	  alertDialog.dismiss();
		    		      }
		    	        });
	    			
    	            alertDialog.setIcon(android.R.drawable.ic_dialog_dialer);
    	            alertDialog.show();
	    		}
	            
	            break;
	    	}
	    	
	    	
	    	//-- Write a rating for this recipe
	    	case R.id.opt_detail_item_writeRating:{
	    		
	    		
	    		// Swaps the list for the rating form inside this group under the id
	    		// "write_rating"; the form reads the recipe from the static gericht.
	    		if(Anmeldung.isAngemeldet()){
	    			View new_view = group.getLocalActivityManager()
		                .startActivity("write_rating",
		                    new Intent(this, Bewertung_Schreiben.class)
		                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
		                .getDecorView();
		            group.replaceView(new_view);
	    		}else{
	    			final AlertDialog alertDialog = new AlertDialog.Builder(group).create();
	    			alertDialog.setTitle("Not logged in!");
	    			alertDialog.setMessage("You need to be logged in if you want to use this function.");
	    			alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
	    		      public void onClick(DialogInterface dialog, int which) {
	    		    	  Intent intent = new Intent(group, Anmelden.class);
	    		    	  startActivity(intent);
	    		      }
	    	        });

	    			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener() {
		    		      public void onClick(DialogInterface dialog, int which) {
		    		    	  alertDialog.dismiss();
		    		      }
		    	        });
	    			
    	            alertDialog.setIcon(android.R.drawable.ic_dialog_dialer);
    	            alertDialog.show();
	    		}
	    		
	            
	            break;
	    	}
	    	
	    	
	    default:
	        // Any other id goes to the platform handler; the cases above fall through to return
	        // true.
	        return super.onOptionsItemSelected(item);
	    }
	    
	    return true;
	}
	
	
}
