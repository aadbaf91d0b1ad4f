/*
 * Shows the locally stored favorite recipes and lets the user open, delete or synchronize them
 * with the server. The list adapter is built on the list returned by Favorite.getaL_Favorites.
 * Deleting a row removes it through Favorite and saves the favorites to a file before the rows are
 * redrawn. A refresh turns every local favorite into JSON on a background thread, posts it with
 * the user name, and parses the server's reply into new Favorite objects. The reply reaches the UI
 * thread through returnRes, which swaps the adapter's rows for the server's list and closes the
 * progress dialog.
 */
package de.renvovex.cookiis;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.renvovex.cookiis.adapters.FavoriteAdapter;
import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.Gericht;
import de.renvovex.cookiis.classes.Server;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Favoriten extends ListActivity {
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Starts as the local favorites list; after a refresh it holds the server's list, or null if
	 * the sync failed.
	 */
	private ArrayList<Favorite> m_favoriten = null;
	private FavoriteAdapter m_adapter;
	private Runnable viewFavoriten;

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favoriten_layout);

		// Adapter mit den lokal gespeicherten Favoriten
		m_favoriten = Favorite.getaL_Favorites();
		m_adapter = new FavoriteAdapter(this, R.layout.listitem_favorite, m_favoriten);
		setListAdapter(this.m_adapter);
		//ContextMenu
        registerForContextMenu(getListView());
	}
	
	//Reagiere auf die Rückkehr zur Activity
	@Override
	public void onResume(){
	    super.onResume();  // Always call the superclass method first
	    // Redraws on each return to the activity so the rows match the adapter's current list
	    // contents.
	    m_adapter.notifyDataSetChanged();
	}
	// Onclick ListItem
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The adapter holds Favorite objects, so this cast requires them to be Gericht instances.
		// The recipe is passed on under the key "recipe".
		Gericht gericht = (Gericht) getListAdapter().getItem(position);
		Intent intent_gerichtdetail = new Intent(this, Gericht_Detail_TabHost.class);
		intent_gerichtdetail.putExtra("recipe", gericht);			
        startActivity(intent_gerichtdetail);      
	}
	
	// ON LONG PRESS ON LIST ITEM
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    menu.setHeaderTitle(m_adapter.getItem(info.position).getRecipe_name());
	    // The item id is set to the row position, although onContextItemSelected reads the
	    // position from the menu info instead.
	    menu.add(0, info.position, 0, "Delete");
	}
	// Nach dem Klick auf das ContextMenue
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Deletes by list position, so that position must still match the order of the stored
		// favorites. The file is rewritten before the adapter redraws.
		Favorite.deleteFavorite(info.position);
		Favorite.saveFavoritesToFile(this);
		m_adapter.notifyDataSetChanged();
	    return true;
	}
	
	//OnClickRefresh
	public void onClickRefresh(View v){
		viewFavoriten = new Runnable() {
			@Override
			public void run() {
				syncFavoriten();
			}
		};
		// Synchronisation im Hintergrund-Thread starten
		Thread thread = new Thread(null, viewFavoriten, "MagentoBackground");
		thread.start();
		// progress bar
		m_ProgressDialog = ProgressDialog.show(Favoriten.this,
				"Please wait...", "Synchronizing data ...", true);
		m_ProgressDialog.setCancelable(true);
	}

	
	private void syncFavoriten() {
		try {
			// Lokale Favoriten als JSON an den Server schicken
			JSONArray jsonArray_Favs = new JSONArray();
			// Each local favorite becomes one JSON element in list order; for example, three
			// favorites give a three-element array.
			for(int i = 0; i < Favorite.getaL_Favorites().size(); i++)
			{
				jsonArray_Favs.put(Favorite.getaL_Favorites().get(i).getFavoriteAsJSON());
			}
			
			m_favoriten = syncFavsWithServer(jsonArray_Favs);
			// If the sync returns null, this size call throws and the catch only logs it.
			// m_favoriten is already null then, and returnRes is still posted.
			Log.i("ARRAY", "" + m_favoriten.size());

		} catch (Exception e) {
			Log.e("BACKGROUND_PROC", "" + e.getMessage());
		}
		runOnUiThread(returnRes);
	}

	/* ReturnRunnable */
	private Runnable returnRes = new Runnable() {

		@Override
		public void run() {
			// Only a non-empty reply replaces the rows. A null or empty reply keeps the current
			// list on screen.
			if (m_favoriten != null && m_favoriten.size() > 0) {
				m_adapter.clear();
				m_adapter.notifyDataSetChanged();
				for (int i = 0; i < m_favoriten.size(); i++)
					m_adapter.add(m_favoriten.get(i));
			}
			m_ProgressDialog.dismiss();
			m_adapter.notifyDataSetChanged();
		}
	};

	private ArrayList<Favorite> syncFavsWithServer(JSONArray local_Favs) {
		// Null means the request threw or the response had no body.
		ArrayList<Favorite> al_favs = null;
		String responsestring = null;
		try {
			System.out.println("Try...");
			// Erstelle Client
			HttpParams httpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);

			HttpClient httpclient = new DefaultHttpClient(httpparams);
			// Erstelle Ziel
			HttpPost httppost = new HttpPost(Server.URL_SYNC_FAVS);
			
			// Erstelle UserInfo
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// The server receives the user name, the whole local list as one JSON string, and the
			// device type.
			nameValuePairs.add(new BasicNameValuePair("username", Anmeldung.getUsername()));
			nameValuePairs.add(new BasicNameValuePair("favorites", local_Favs.toString()));
			nameValuePairs.add(new BasicNameValuePair("device", "android"));

			// Anfrage
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			httppost.setEntity(ent);
			// Ausführen
			HttpResponse responsePOST = httpclient.execute(httppost);
			// Antwort behandeln
			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity == null) {
				return al_favs;
			}
			responsestring = EntityUtils.toString(resEntity);
			Log.i("RESPONSE", responsestring);
		} catch (Exception e) {
			System.out.println("Catch... alert..?");
			e.printStackTrace();
			return al_favs;
		}
		// A reply that is not a JSON array leaves the fresh list empty.
		try {
			// Response Object
			al_favs = new ArrayList<Favorite>();
			JSONArray jsonArray = new JSONArray(responsestring);
			Log.i(Suchergebnis.class.getName(), "Number of entries "
					+ jsonArray.length());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				// Each reply element must be an object with all five recipe keys. A missing key
				// stops parsing and keeps the favorites read before it.
				Favorite favorite = new Favorite(jsonObject.getString("recipe_id"), jsonObject.getString("recipe_name"), jsonObject.getString("recipe_ingredients"),jsonObject.getString("recipe_preparation"), jsonObject.getString("recipe_categorie"));
				al_favs.add(favorite);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return al_favs;
	}
}
