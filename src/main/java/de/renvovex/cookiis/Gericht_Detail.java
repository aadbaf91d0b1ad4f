/*
 * Shows one recipe's detail page. The Gericht passed in under the "recipe" extra fills the title,
 * category, placeholder icon, average rating and HTML-formatted preparation text, and its
 * semicolon-separated ingredient string becomes one table row per ingredient. The activity runs as
 * the first tab of Gericht_Detail_TabHost, which is why the rating menu item can reach its parent
 * and switch to the ratings tab. Saving as favorite, adding ingredients to the shopping list and
 * writing a rating all check Anmeldung.isAngemeldet() first; otherwise they offer a dialog that
 * opens the Anmelden screen.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.Gericht;
import de.renvovex.cookiis.classes.ShoppingList_Item;

public class Gericht_Detail extends Activity {
	/**
	 * Kept as a field so the anonymous dialog listeners can use this activity to build the Intent
	 * for Anmelden.
	 */
	Context context;
	Gericht gericht;
	TextView tv_name;
	TextView tv_category;
	ImageView iv_icon;
	RatingBar rb_rating;
	TextView tv_ingredients;
	TextView tv_preparation;
	TableLayout tablelayout;
	/**
	 * Reused for every ingredient row built in onCreate, so after the loop it refers only to the
	 * last row added.
	 */
	TableRow tr;

	
	/**
	 * Reads the recipe from the intent before any view is filled, because every setText below
	 * reads from gericht.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.gericht_detail_layout);
	    context = this;
	    
	    if(getIntent().hasExtra("recipe"))
	    {
			gericht = (Gericht) getIntent().getExtras().getSerializable("recipe");
		}
	    
	    tv_name = (TextView) findViewById(R.id.gericht_detail_title);
	    tv_category = (TextView) findViewById(R.id.gericht_detail_category);
	    iv_icon = (ImageView) findViewById(R.id.gericht_detail_icon);
	    rb_rating = (RatingBar) findViewById(R.id.gericht_detail_rating);
	    tv_preparation = (TextView) findViewById(R.id.gericht_detail_preparation);
	    
	    tv_name.setText(gericht.getRecipe_name());
	    tv_category.setText(getResources().getText(R.string.category).toString()+" "+gericht.getRecipe_categorie());
	    
	    // The icon is always the fixed no-picture drawable; no recipe data is used for it.
	    iv_icon.setImageResource(R.drawable.ic_nopic);
	    System.out.println("RAAATING: "+gericht.getAvgRating());
	    // The average rating is cast to float because RatingBar takes a float; onResume repeats
	    // this step.
	    rb_rating.setRating((float)gericht.getAvgRating());
	    // Html.fromHtml turns markup in the preparation text into styled spans, so tags stored
	    // with the recipe render as formatting instead of showing literally.
	    tv_preparation.setText(Html.fromHtml(gericht.getRecipe_preparation()), BufferType.SPANNABLE);
	    
	    // Zutaten
	    String[] ingredient_tokens = gericht.getRecipe_ingredients().split("[\\;]+");
	    
	    tablelayout = (TableLayout) findViewById(R.id.gericht_detail_tablelayout);
	    
	    // The ingredient string was split on runs of semicolons, so " 200g Mehl ;; 2 Eier;" gives
	    // the tokens " 200g Mehl " and " 2 Eier". Split drops trailing empty tokens, while a
	    // leading semicolon leaves an empty first token that the check below skips after trimming.
	    for(int i = 0; i<ingredient_tokens.length; i++)
	    {
	    	// Leerzeichen entfernen
	    	ingredient_tokens[i] = ingredient_tokens[i].trim();
	    	
	    	// Leere Zutaten ignorieren
	    	if(!ingredient_tokens[i].equals("") && ingredient_tokens[i] != null)
	    	{
	    		// Derzeitige Zutat hinzufügen
	    		tr = new TableRow(this);
	    		// The row spans the table width while the TextView inside only wraps its text, so
	    		// each ingredient sits on its own line.
	    		tr.setLayoutParams(new TableRow.LayoutParams ( 
	  				  LayoutParams.FILL_PARENT, 
	  				  LayoutParams.WRAP_CONTENT ) );
	    		
	    		tv_ingredients = new TextView(this);
	    		TableRow.LayoutParams params = new TableRow.LayoutParams();
	    		params.height = LayoutParams.WRAP_CONTENT;
	    		params.width = LayoutParams.WRAP_CONTENT;
	    		tv_ingredients.setLayoutParams(params);
	    		
	    		// The "- " prefix gives each ingredient a bullet look; the text also goes through
	    		// Html.fromHtml, so markup inside a single ingredient is rendered.
	    		tv_ingredients.setText(Html.fromHtml("- "+ingredient_tokens[i]), BufferType.SPANNABLE);
	    		
	    		tr.addView(tv_ingredients);
	    		
	    		// Rows are appended in token order, so the table lists the ingredients in the
	    		// order they appear in the stored string.
	    		tablelayout.addView(tr, new TableLayout.LayoutParams( 
	    				  LayoutParams.FILL_PARENT, 
	    				  LayoutParams.WRAP_CONTENT ) );
	    				     
	    		System.out.println("- "+ingredient_tokens[i]);
	    	}
	    }
	}
	
	/**
	 * Re-reads getAvgRating from the same Gericht object, so a change made to that object while
	 * this tab was in the background shows on return; rb_rating is always assigned in onCreate
	 * before this runs.
	 */
	@Override
	/*	onResume()
	 * 	
	 * 	setzt die Ratingbar beim Aufwachen der Activity erneut auf das aktuelle Rating
	 */
	public void onResume() {
		super.onResume();

		// ratingbar mit dem aktuellen Rating setzen
		rb_rating.setRating((float)gericht.getAvgRating());
	}
	
	/*	onClickZurueck(View v)
	 * 	
	 * 	beendet die Activity
	 */
	public void onClickZurueck(View v)
	{
		finish();
	}
	
	/*	onClickSave(View v)
	 * 	
	 * 	überprüft ob der User angemeldet ist. Wenn ja, wird das Gericht, falls es noch nicht
	 * 	gespeichert ist, als Favorit hinzugefügt und lokal gespeichert. Wenn nicht wird eine
	 * 	Warnmeldung ausgegeben, über die der User zum Anmelde-Bildschirm gelangen kann
	 */
	public void onClickSave(View v)
	{
		// Only logged-in users may save; the check comes before any Favorite call, so otherwise
		// nothing is added or written to file.
		if (Anmeldung.isAngemeldet())
		{
			// A fresh Favorite wraps the current recipe for the duplicate check, so a recipe that
			// is already a favorite only triggers the toast and the file is not written again.
			if(Favorite.containsFavoriteToSave(new Favorite(gericht)))
			{
				Toast.makeText(this, "Recipe already saved!", Toast.LENGTH_LONG).show();
			}
			else
			{
				Favorite.addFavorite(new Favorite(gericht));
				// Writes the favorites to a file right after adding, so the new entry is kept when
				// the app is closed.
				Favorite.saveFavoritesToFile(this);
				Toast.makeText(this, "Added recipe to favorites!", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Not logged in!");
			alertDialog.setMessage("You need to be logged in if you want to use this function.");
			// The positive button opens the login screen on top of this one; after logging in, the
			// user has to trigger the action again, since nothing here retries it.
			alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
			   public void onClick(DialogInterface dialog, int which) {
				   Intent intent = new Intent(context, Anmelden.class);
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
	}
	
	
	/*	onCreateOptionsMenu(Menu menu)
	 * 	
	 * 	erstellt das Options Menü der Detailansicht
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.opt_detail_menu, menu);
	    return true;
	}

	/*	onOptionsItemSelected(MenuItem item)
	 * 	
	 * 	prüft welches Item aus dem Options Menü ausgewählt wurde und führt die entsprechenden 
	 * 	Befehle aus
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    // Handle item selection
	    switch (item.getItemId()) {
	    // Hands the raw semicolon-separated ingredient string to ShoppingList_Item, unlike
	    // onCreate, which splits it for display, then saves the list to file; returning true marks
	    // the menu event as handled in both login branches.
	    case R.id.opt_detail_item_addToShoppingList:
	    	if (Anmeldung.isAngemeldet())
	    	{
		    	ShoppingList_Item.addShoppingList_ItemString(gericht.getRecipe_ingredients());
		        ShoppingList_Item.saveShoppingList_ItemToFile(this);
		        Toast.makeText(this, "Zutaten hinzugef\u00fcgt", Toast.LENGTH_SHORT).show();
	    	}
	    	else
	    	{
	    		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Not logged in!");
				alertDialog.setMessage("You need to be logged in if you want to use this function.");
				alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
					   Intent intent = new Intent(context, Anmelden.class);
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
	        return true;
	    case R.id.opt_detail_item_writeRating:
	    	if (Anmeldung.isAngemeldet())
	    	{
		    	// getParent() is the hosting Gericht_Detail_TabHost, and index 1 is the "ratings"
		    	// tab it adds second, so the ratings tab is shown before its content is replaced.
		    	Gericht_Detail_TabHost tabHost = (Gericht_Detail_TabHost) this.getParent();
		    	tabHost.switchTab(1);
		    	
		    	Intent intent = new Intent(this, Bewertung_Schreiben.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The rating form is started inside the ratings tab's activity group under the id
				// "write_rating", and its decor view is handed to replaceView to become the
				// visible content.
				View new_view = BewertungGroupActivity.group.getLocalActivityManager().startActivity("write_rating", intent).getDecorView();
				BewertungGroupActivity.group.replaceView(new_view);	
	    	}
	    	else
	    	{
	    		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Not logged in!");
				alertDialog.setMessage("You need to be logged in if you want to use this function.");
				alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
					   Intent intent = new Intent(context, Anmelden.class);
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
	        return true;
	    // Same flow as onClickSave: duplicate check, add, write the favorites file and show a
	    // toast, or show the login dialog when not logged in.
	    case R.id.opt_detail_item_saveAsFavorite:
	    	if (Anmeldung.isAngemeldet())
	    	{
	    		if(Favorite.containsFavoriteToSave(new Favorite(gericht)))
	    		{
	    			Toast.makeText(this, "Recipe already saved!", Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
	    			Favorite.addFavorite(new Favorite(gericht));
	    			Favorite.saveFavoritesToFile(this);
	    			Toast.makeText(this, "Added recipe to favorites!", Toast.LENGTH_LONG).show();
	    		}
	    	}
	    	else
	    	{
	    		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
				alertDialog.setTitle("Not logged in!");
				alertDialog.setMessage("You need to be logged in if you want to use this function.");
				alertDialog.setButton("Login Now", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int which) {
					   Intent intent = new Intent(context, Anmelden.class);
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
	    	return true;
	    // Any other item id goes to the default Activity handling.
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}
	
    
}
