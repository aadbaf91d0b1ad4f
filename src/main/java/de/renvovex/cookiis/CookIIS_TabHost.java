package de.renvovex.cookiis;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

/**
 * Main screen with three tabs, each hosting its own activity. The options menu opens the other
 * screens.
 */
public class CookIIS_TabHost extends TabActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tabhost_cookiis_main_layout);
        
       Resources res = getResources(); // Resource object to get Drawables
       TabHost tabHost = getTabHost();  // The activity TabHost
       TabHost.TabSpec spec;  // Resusable TabSpec for each tab
       Intent intent;  // Reusable Intent for each tab
       
       /******** Suchen *********/
       // Create an Intent to launch an Activity for the tab (to be reused)
       intent = new Intent().setClass(this, Suche.class);

       // Initialize a TabSpec for each tab and add it to the TabHost
       spec = tabHost.newTabSpec("search").setIndicator(getString(R.string.search),
                         res.getDrawable(R.drawable.ic_search))
                     .setContent(intent);
       // Tabs are indexed in the order they are added: 0 search, 1 favorites, 2 top10.
       tabHost.addTab(spec);
       //////////////////////////
       
       
       /***** Favoriten  *******/
       // Do the same for the other tabs
       intent = new Intent().setClass(this, Favoriten.class);
       spec = tabHost.newTabSpec("favorites").setIndicator(getString(R.string.favorties),
                         res.getDrawable(R.drawable.ic_favorite))
                     .setContent(intent);
       tabHost.addTab(spec);
       //////////////////

       /**** Top Bewertungen *****/
       intent = new Intent().setClass(this, TopBewertungen.class);
       spec = tabHost.newTabSpec("top10").setIndicator(getString(R.string.top10),
                         res.getDrawable(R.drawable.top_icon))
                     .setContent(intent);
       // Added last, so this tab is index 2. setCurrentTab(0) below opens on the search tab.
       tabHost.addTab(spec);
       //////////////////

       tabHost.setCurrentTab(0);		
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Inflate the menu; this adds items to the action bar if it is present.
    	getMenuInflater().inflate(R.menu.opt_main, menu);
    	// Returning true makes the menu show.
    	return true;
    }
    
    // OptionsMenu
    public boolean onOptionsItemSelected(MenuItem item){
    	// The three known items are handled here and return true. Any other id is passed to the
    	// superclass.
    	boolean return_val = true;
    	switch(item.getItemId()){
    	// Shopping-List aufrufen
    	case R.id.opt_item_shoplist: 
    		Intent intent_shoppinglist = new Intent(this, ShoppingList.class);
    		startActivity(intent_shoppinglist);    		
    		break;
    	case R.id.opt_item_extendedsearch:
    		Intent intent_extendedsearch = new Intent(this, Suche_Erweitert.class);
    		startActivity(intent_extendedsearch);
    		break;
        // Rezepte browsen
    	case R.id.opt_item_browse:
    		Intent intent_Browsen = new Intent(this, BrowseRezepte_Main.class);
    		startActivity(intent_Browsen);
    		break;
    		
    	default:
    		return_val = super.onOptionsItemSelected(item);
    		break;
    	}
    	return return_val;
    }

}
