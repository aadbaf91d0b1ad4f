/*
 * Start menu that reads the "UserData" preferences to decide whether someone is logged in and
 * shows the matching layout. It then loads favorites and shopping list items from their files. A
 * stored non-empty username is copied, together with the login flag and session id, into the
 * static Anmeldung state that other screens read. onResume calls onCreate(null), so the screen and
 * the loaded data are rebuilt whenever the activity returns to the front, including after logout.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.ShoppingList_Item;

/** 
 * Uebersicht / Menue
 * */
public class Startseite extends Activity{

	boolean isAngemeldet;
	String username;
	long sessionid;
	Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);



		//SharedPreferences holen und pruefen, ob jemand angemeldet war
		SharedPreferences SP = getSharedPreferences("UserData", 0);
		// Only the username decides the layout; isAngemeldet and sessionid are just copied into
		// Anmeldung, falling back to false and 0 when nothing is stored.
		username = SP.getString("Username", "");
		isAngemeldet = SP.getBoolean("isAngemeldet", false);
		sessionid = SP.getLong("sessionid", 0);

		mContext = this;

		// With no stored username, Anmeldung is not updated from the preferences and keeps
		// whatever state it already holds.
		if(username.equals("")){
			setContentView(R.layout.startseite_unangemeldet_layout);
		}
		else{

			Anmeldung.setAngemeldet(isAngemeldet);
			Anmeldung.setSessionid(sessionid);
			Anmeldung.setUsername(username);

			
			
			setContentView(R.layout.startseite_angemeldet_layout);

			TextView tv_angemeldet_als = (TextView) findViewById(R.id.tv_startseite_angemeldet_als);
			tv_angemeldet_als.setText(getResources().getText(R.string.logged_in_as) + " "
					+ Anmeldung.getUsername());


		}		

		init();

	}

	public void onClickWeiter(View v){
		// Reads the static Anmeldung flag rather than the preferences. Logged-in users go to the
		// tab host, and everyone else goes straight to the search screen.
		if(Anmeldung.isAngemeldet()) {
			Intent intent = new Intent(Startseite.this, CookIIS_TabHost.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Startseite.this, Suche.class);
			startActivity(intent);
		}
	}

	public void onClickLogin(View v){
		Intent intent_anmelden = new Intent(Startseite.this, Anmelden.class);
		startActivity(intent_anmelden);
	}

	public void onClickRegister(View v){
		Intent intent = new Intent(Startseite.this, Registrieren.class);
		startActivity(intent);
	}

	public void onClickLogout(View v){
		final AlertDialog alertDialog = new AlertDialog.Builder(Startseite.this).create();

		alertDialog.setTitle("Logout");
		alertDialog.setMessage("Do you really want to logout?");
		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Clears the static login state, then the stored preferences and the favorites
				// file, so the following onCreate finds no username and shows the logged-out
				// layout.
				Anmeldung.Abmelden();
				//SharedPreferences loeschen
				SharedPreferences SP = getSharedPreferences("UserData", 0);
				SharedPreferences.Editor editor = SP.edit();
				editor.clear();
				editor.commit();


				//Fav-File loeschen
				Favorite.deleteFavoriteFile(mContext);

				//reload activity
				onCreate(null);

			}
		});				
		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}

		});	

		alertDialog.setIcon(android.R.drawable.ic_dialog_info);
		alertDialog.show();

	}

	@Override
	public void onResume(){
		super.onResume();

		// Rebuilds the layout and reloads the files on each resume; on first launch onCreate
		// therefore runs twice, once from the system and once from here.
		onCreate(null);
	}


	/**
	 * Methode, um verschiedene Daten zu initialisieren
	 * z.B. Arrays aus Dateien lesen
	 */
	private void init(){

		System.out.println("Initialisiere Daten...");

		//Favoriten aus Datei holen
		Favorite.loadFavoritesFromFile(this);
		// Both loads run on every onCreate, so data other screens saved to file is read back in.
		ShoppingList_Item.loadShoppingList_ItemsFromFile(this);
	}

}
