/*
 * Builds a two-tab recipe screen: tab 0 "recipe" runs Gericht_Detail and tab 1 "ratings" runs
 * BewertungGroupActivity, and both receive the Gericht from this activity's own "recipe" extra.
 * switchTab lets a tab's activity change the selected tab through getParent().
 */
package de.renvovex.cookiis;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

import de.renvovex.cookiis.classes.Gericht;

public class Gericht_Detail_TabHost extends TabActivity {
	Gericht gericht;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.tabhost_gericht_detail_layout);
	    
	    if(getIntent().hasExtra("recipe"))
	    {
			gericht = (Gericht) getIntent().getExtras().getSerializable("recipe");
		}
	    
	    Resources res = getResources(); // Resource object to get Drawables
	    TabHost tabHost = getTabHost();  // The activity TabHost
	    TabHost.TabSpec spec;  // Resusable TabSpec for each tab
	    // Each tab's content is its own activity started from an Intent, so the recipe is
	    // forwarded as an extra to each one.
	    Intent intent = new Intent().setClass( this, Gericht_Detail.class);
	    intent.putExtra("recipe", gericht);
	    
	    // Tab 1 TabSpec erstellen
	    spec = tabHost.newTabSpec("recipe").setIndicator(getString(R.string.recipe),
	    		res.getDrawable(R.drawable.ic_recipe))
	                      .setContent(intent);
	    tabHost.addTab(spec);
	    
	    // Tab 2 TabSpec erstellen
	    intent = new Intent().setClass( this, BewertungGroupActivity.class);
	    intent.putExtra("recipe", gericht);
	    spec = tabHost.newTabSpec("ratings").setIndicator(getString(R.string.ratings),
	    		res.getDrawable(R.drawable.ic_favorite))
	                      .setContent(intent);
	    tabHost.addTab(spec);

	    tabHost.setCurrentTab(0);
	}
	
	/**
	 * The index follows addTab order: 0 is the recipe tab and 1 is the ratings tab.
	 */
	public void switchTab(int tab)
	{
		this.getTabHost().setCurrentTab(tab);
	}
}
