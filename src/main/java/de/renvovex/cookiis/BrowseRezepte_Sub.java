/*
 * Lists the values the server offers for one browse attribute and opens the recipe list for the
 * value the user taps. onCreate reads the attribute from the starting intent, binds an adapter
 * that starts empty, and starts a background thread. That thread posts the attribute to the server
 * and parses the JSON array of strings it gets back. The result returns through returnRes on the
 * UI thread, which fills the adapter and closes the progress dialog. Tapping an entry starts
 * BrowseRezepte_Rezepte with both the attribute and the chosen value.
 */
package de.renvovex.cookiis;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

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

public class BrowseRezepte_Sub extends ListActivity {
	//XML
	TextView tv_head;
	//Data
	String attribute;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Holds the adapter's own list only until getCategories replaces the field with the server's
	 * list. The adapter keeps pointing at the first list, so returnRes copies the results in
	 * through add.
	 */
	private ArrayList<String> m_Categories = null;
	private ArrayAdapter<String> m_adapter;
	private Runnable runnable_viewCategories;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.browse_recipes);
		// Without this extra, attribute stays null, the header shows the browse label followed by
		// "null", and null is also sent to the server.
		if(this.getIntent().hasExtra("attribute"))	
		{
			Bundle b = this.getIntent().getExtras();
			attribute = b.getString("attribute");
		}
		tv_head = (TextView)findViewById(R.id.browse_recipes_head);	
		tv_head.setText(getString(R.string.browse_by) + " " + attribute);
		m_Categories = new ArrayList<String>();
	    this.m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_Categories);
	    setListAdapter(this.m_adapter);	    
	    runnable_viewCategories = new Runnable(){
	    @Override
	    	public void run() {
	       getCategories();
	    }
	    };
	    //Kategorien im Hintergrund-Thread laden
	    Thread thread =  new Thread(null, runnable_viewCategories, "GetCategories");
	    thread.start();
	    // The dialog is created after the thread starts, yet returnRes can only dismiss it later.
	    // runOnUiThread from the worker queues returnRes behind this onCreate call, which itself
	    // runs on the UI thread.
	    m_ProgressDialog = ProgressDialog.show(BrowseRezepte_Sub.this,    
	          "Please wait...", "Retrieving data ...", true);
	    m_ProgressDialog.setCancelable(true);
	}
	
	private void getCategories(){
        try{
        	// A null or partial result is stored as it is. returnRes is posted even after a
        	// failure, so the dialog is still closed.
        	m_Categories = getCategoriesFromServer();
        } catch (Exception e) {
        	Log.e("BACKGROUND_PROC", e.getMessage());
        }
        runOnUiThread(returnRes);
    }
	
	//Wird im UI-Thread ausgeführt, wenn die Kategorien geladen sind
	private Runnable returnRes = new Runnable() {

        @Override
        public void run() 
        {
        	// Null or empty results leave the list empty. Otherwise each string is appended in
        	// server order, so ["Pasta","Soup"] gives two rows.
        	if(m_Categories != null && m_Categories.size() > 0){
        		m_adapter.notifyDataSetChanged();
        		for(int i=0;i<m_Categories.size();i++)
        		m_adapter.add(m_Categories.get(i));
            }
        	m_ProgressDialog.dismiss();
            m_adapter.notifyDataSetChanged();
        }
	};
    
	//Onclick ListItem
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The row text is passed on unchanged as the value that recipes are filtered by.
        String value = getListAdapter().getItem(position).toString();
        Intent intent_RezepteAnzeigen = new Intent(this, BrowseRezepte_Rezepte.class);
        intent_RezepteAnzeigen.putExtra("attribute", attribute);
        intent_RezepteAnzeigen.putExtra("value", value);
        startActivity(intent_RezepteAnzeigen);
	}
	
	private ArrayList<String> getCategoriesFromServer(){
		System.out.println("DO IN BACKGROUND...");
		// Stays null when the request throws or the response has no body; returnRes treats that
		// like an empty result.
		ArrayList<String> al_categories = null;
		String responsestring = null;
		try{
			System.out.println("Try...");
			//Erstelle Client
			HttpParams httpparams = new BasicHttpParams();
			// The same timeout limits both opening the connection and waiting for data on it.
			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			
			HttpClient httpclient = new DefaultHttpClient(httpparams);
			//Erstelle Ziel
			HttpPost httppost = new HttpPost(Server.URL_BROWSE_REZEPTE);
			//Erstelle Parameter
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Form fields sent with the request: a fixed act code, the browse attribute, and the
			// device type.
			nameValuePairs.add(new BasicNameValuePair("act", "101"));
			nameValuePairs.add(new BasicNameValuePair("attribute", attribute));
			nameValuePairs.add(new BasicNameValuePair("device", "android"));
			
			//Anfrage
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8); 
			httppost.setEntity(ent);
			//Ausführen
			HttpResponse responsePOST = httpclient.execute(httppost);
	        //Antwort behandeln
	        HttpEntity resEntity = responsePOST.getEntity();									
	        if (resEntity == null) {
	        	return al_categories;
	        }
	        responsestring = EntityUtils.toString(resEntity);
	        
	        
	        Log.i("RESPONSE", responsestring);
		}catch(Exception e){
			System.out.println("Catch... alert..?");
			e.printStackTrace();
			return al_categories;
		}
        // The list is created before parsing, so malformed JSON yields an empty list and a failure
        // at entry n keeps the first n entries.
        try {
        	// Response Object
        	al_categories = new ArrayList<String>();
        	JSONArray jsonArray = new JSONArray(responsestring);
            Log.i(Suchergebnis.class.getName(),
                    "Number of entries " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
            	String category = jsonArray.getString(i);
            	al_categories.add(category);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return al_categories;
	}
}
