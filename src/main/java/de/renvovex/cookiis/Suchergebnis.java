package de.renvovex.cookiis;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import de.renvovex.cookiis.adapters.GerichtAdapter;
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

//LAYOUT ist das gleiche wie von Favoriten
//evtl. kann man hier arbeit sparen und verallgemeinern

public class Suchergebnis extends ListActivity {

	private ProgressDialog m_ProgressDialog = null;
	private GerichtAdapter m_adapter;
	/**
	 * Replaced wholesale by the background thread and read on the UI thread in returnRes; may
	 * become null if the download fails.
	 */
	private ArrayList<Gericht> m_gerichte = null;
	private Runnable viewSuchergebnis;
	
	//save the query which comes from "Suche_Erweitert"
	String query, exclude, dislike, noteRating, diet;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suchergebnis_layout);
        
        //get data intenden
        if(getIntent().hasExtra("query") && getIntent().hasExtra("exclude") ) {
	    	 query = getIntent().getExtras().getString("query");
	    	 exclude = getIntent().getExtras().getString("exclude");
        	
        	System.out.println("Query..: "+query+", Exclude: "+exclude);
        }//end if-query
        
        // All three extras must be present; otherwise dislike, noteRating and diet stay null,
        // which the request builder counts as not set.
        if(getIntent().hasExtra("noteRating") && getIntent().hasExtra("dislike") && getIntent().hasExtra("diet") ) {
	    	 dislike = getIntent().getExtras().getString("dislike");
	    	 noteRating = getIntent().getExtras().getString("noteRating");
	    	 diet = getIntent().getExtras().getString("diet");

        	System.out.println("Dislike: "+dislike+", NoteRating...: "+noteRating+", Diet: "+diet);
        }//end if
        
        
		
		m_gerichte = new ArrayList<Gericht>();
		
		//Adapter to listview
		this.m_adapter = new GerichtAdapter(this, R.layout.listitem_favorite, m_gerichte);
		setListAdapter(this.m_adapter);
		
        // The download runs off the UI thread because network calls on the main thread block the
        // screen.
        viewSuchergebnis = new Runnable(){
            public void run() {
                getGerichte();
            }
        };
        Thread thread =  new Thread(null, viewSuchergebnis, "MagentoBackground");
        thread.start();
        // The dialog is created after the thread starts; returnRes dismisses it, so it must exist
        // before the result is posted.
        m_ProgressDialog = ProgressDialog.show(  
        		Suchergebnis.this, "Please wait...", "Retrieving data ...", true);
        m_ProgressDialog.setCancelable(true);
        
	}//end onCreate()
	
	/**
	 * Runs on the UI thread. The adapter was built over the initial empty list, and m_gerichte is
	 * then a new list, so results are copied into the adapter one by one.
	 */
	private Runnable returnRes = new Runnable() {
		public void run() {
			// On null or empty results the list stays empty and only the dialog closes.
			if(m_gerichte != null && m_gerichte.size() > 0){
				m_adapter.notifyDataSetChanged();
				for(int i=0;i<m_gerichte.size();i++)
					m_adapter.add(m_gerichte.get(i));
			}
			m_ProgressDialog.dismiss();
			m_adapter.notifyDataSetChanged();
		}
	};
	
	private void getGerichte() {
		try {
			m_gerichte = getQueryResultFromServer();
		} catch (Exception e) {
			// getMessage may return null, which Log.e does not accept as a message.
			Log.e("BACKGROUND_PROC", e.getMessage());
		}
		// Posted even after a failure so the progress dialog is always dismissed.
		runOnUiThread(returnRes);
	}
	
	
	
	//when user clicks zurück on suchergebnis_layout
	public void onClickZurueck(View view)
	{
		//recall the caller Activity
		finish();
	}//end onClickZurueck()
	
	//hilfe-funktion zum abrufen auf die info seite
	public void onClickHilfe(View view)
	{
		// new Intent, start new Activity
		Intent intent_hilfe = new Intent(this, HilfeAnzeigen.class);
		//pass the name of the help to show to Hilfe Inhalt
		intent_hilfe.putExtra("hilfeaufruf", HilfeAnzeigen.HILFE_SUCHERGEBNIS);
		//start the new Activity (framework puts it on top of stack)
		startActivity(intent_hilfe);
	}	
	
	//Wenn nutzer ein resultat klickt
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);
        Gericht gericht = (Gericht)this.getListAdapter().getItem(position);
        
        //Gericht..._Detail_TabHost
        //Die Gerichjt Detail Anzeige
		//New Intent
		Intent intent_gerichtdetail = new Intent(this, Gericht_Detail_TabHost.class);
		
		//pass the recipeObject
		intent_gerichtdetail.putExtra("recipe", gericht);
		
		startActivity(intent_gerichtdetail);

    }//end onListItemClick()

	
	//backgroundProc for downloading query result
    private ArrayList<Gericht> getQueryResultFromServer() {        
    	    	
    	System.out.println("DO IN BACKGROUND.....");
    	
    	ArrayList<Gericht> result = null;
    	
        // Create a new HttpClient and Post Header
        try {

        	System.out.println("Try.....");
        	//debug - booleans
    		System.out.println("DISLIKE: "+dislike+ " NOTERATING: "+noteRating+ " DIET: "+diet);
    		
        	HttpParams httpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpClient client = new DefaultHttpClient(httpparams);
			// Both form keys are always sent; "forbidden" carries the exclude field and "exclude"
			// below carries the dislikes.
			HttpPost post = new HttpPost(Server.URL_SUCHE);
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ingredients", query));
			params.add(new BasicNameValuePair("forbidden", exclude));
			
			
			//attach dislike, noteRating and diet to the request if any of them is set
			if( !(dislike==null || dislike.equals("")) || !(noteRating==null || noteRating.equals("0")) || !(diet==null || diet.equals("")) )
			{
				System.out.println("ADDE PARAMETER DEM REQUEST!!! NOTERATING...: "+noteRating);
				params.add(new BasicNameValuePair("exclude", dislike));
				params.add(new BasicNameValuePair("noteRating", noteRating));
				params.add(new BasicNameValuePair("diet", diet));
			}
			
			//addme device
			params.add(new BasicNameValuePair("device", "android"));
			
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(ent);

			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();

			// Returns null, not an empty list, when the response has no body.
			if (resEntity == null)
				return result;
			
			String responsestring = EntityUtils.toString(resEntity);

		    Log.i("RESPONSE", responsestring);
		    
		    // From here the result is non-null, so a parse failure still returns the recipes read
		    // before the error.
		    result = new ArrayList<Gericht>();
		    
		    // parse errors only print the stack trace and keep what was read so far
		    try {
			    JSONArray jsonArray = new JSONArray(responsestring);
			    Log.i(Suchergebnis.class.getName(), "Number of entries " + jsonArray.length());
			    for (int i = 0; i < jsonArray.length(); i++) {

			        JSONObject jsonObject = jsonArray.getJSONObject(i);
			        System.out.println(jsonObject.toString());

			        // create a recipe
			        Gericht gericht = new Gericht(jsonObject.getString("recipe_id"), jsonObject.getString("recipe_name"), jsonObject.getString("recipe_ingredients"), jsonObject.getString("recipe_preparation"), jsonObject.getString("recipe_categorie"),
			        		                      jsonObject.getBoolean("adapted"));
			        result.add(gericht);
			    }
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }
        } catch (Exception e) {
        	System.out.println("Catch... alert..?");
			e.printStackTrace();
		}	    
        return result;
    }//end getQueryResultFromServer

	
}//end class
