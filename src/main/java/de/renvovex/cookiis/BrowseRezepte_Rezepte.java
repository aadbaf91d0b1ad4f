/*
 * Lists the recipes that match one attribute and value pair taken from the starting intent, and
 * opens the detail tabs for the recipe tapped. onCreate reads both extras, binds an empty
 * GerichtAdapter and starts a worker thread; getGerichte runs there, getRecipesFromServer POSTs
 * the pair and turns the JSON array into Gericht objects, and returnRes copies them into the
 * adapter on the UI thread and closes the progress dialog.
 */
package de.renvovex.cookiis;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

public class BrowseRezepte_Rezepte extends ListActivity{
	
	TextView tv_head;
	
	private GerichtAdapter m_adapter;
	private Runnable runnable_viewRecipes;
	private ProgressDialog m_ProgressDialog = null;
	private ArrayList<Gericht> m_gerichte = null;
	
	/**
	 * Filter pair from the intent; both stay null unless the intent carries both extras.
	 */
	String attribute;
	String value;
	
	@Override
	public void onCreate(Bundle savedInstanceState){		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.browse_recipes);
	    
	    // Both extras are read only if both are present; if one is missing the header shows the
	    // text null after the label.
	    if (getIntent().hasExtra("attribute") && getIntent().hasExtra("value")){
			attribute = getIntent().getExtras().getString("attribute");
			value = getIntent().getExtras().getString("value");
		}
	    
	    tv_head = (TextView)findViewById(R.id.browse_recipes_head);
	    tv_head
	    	.setText(getString(R.string.browse_by)+" "+attribute);
	    
		m_gerichte = new ArrayList<Gericht>();
		m_adapter = new GerichtAdapter(this, R.layout.listitem_favorite, m_gerichte);
		setListAdapter(m_adapter);
	    
		//Call the dedicated Thread
		runnable_viewRecipes = new Runnable(){
			@Override
			public void run() {
				getGerichte();
			}
		};
		Thread thread =  new Thread(null, runnable_viewRecipes, "GetRecipes");
        thread.start();
        m_ProgressDialog = ProgressDialog.show(BrowseRezepte_Rezepte.this,    
              "Please wait...", "Retrieving data ...", true);
        // Cancelling only hides the dialog; the request still completes and fills the list.
        m_ProgressDialog.setCancelable(true);
	}
	
	
	private void getGerichte(){  
        try {  
        	// getRecipesFromServer catches its own exceptions, so an error usually shows up as a
        	// null or short list.
        	m_gerichte = getRecipesFromServer();
        } catch (Exception e) {   
            Log.e("BACKGROUND_PROC", e.getMessage());  
        }  
        // Always posted, so the dialog closes even on failure.
        runOnUiThread(returnRes);
    }  
  
    private Runnable returnRes = new Runnable() {  
  
        @Override  
        public void run() {  
            // Only a non-empty result is copied, one recipe at a time, into the adapter that holds
            // the list created in onCreate.
            if(m_gerichte != null && m_gerichte.size() > 0){  
                m_adapter.notifyDataSetChanged();  
                for(int i=0;i<m_gerichte.size();i++)
                m_adapter.add(m_gerichte.get(i));  
            }  
            m_ProgressDialog.dismiss();  
            m_adapter.notifyDataSetChanged();  
        }  
    };
    
	/**
	 * Returns null without a response body or on a failure before parsing; otherwise the recipes
	 * read before any malformed entry, e.g. a bad fourth entry leaves three.
	 */
	private ArrayList<Gericht> getRecipesFromServer(){
		System.out.println("DO IN BACKGROUND...");

		ArrayList<Gericht> result = null;
		try {
			System.out.println("Try...");
			String response = "";
			HttpParams httpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpClient client = new DefaultHttpClient(httpparams);
		    HttpPost post = new HttpPost(Server.URL_BROWSE_REZEPTE);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        
	        //Prepare the Post-Header / -Content, send it and obtain the Response
	        params.add(new BasicNameValuePair("act", "102"));
	        params.add(new BasicNameValuePair("attribute", attribute));
	        params.add(new BasicNameValuePair("value", value));
	        params.add(new BasicNameValuePair("device", "android"));

	        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
	        post.setEntity(ent);
	        HttpResponse responsePOST = client.execute(post);

	        HttpEntity resEntity = responsePOST.getEntity();
	        if (resEntity != null) {
	        	response = EntityUtils.toString(resEntity);
	        	Log.i("RESPONSE", response);
        	} else{
	        	return result;
	        }
	        //Convert obtained JSON-response to ArrayList for opperability
	        try{
	        	result = new ArrayList<Gericht>();
	        	JSONArray jsonArray = new JSONArray(response);
	        	Log.i(Suchergebnis.class.getName(), "Number of entries " + jsonArray.length());
		        for (int i = 0; i < jsonArray.length(); i++) {
		            JSONObject jsonObject = jsonArray.getJSONObject(i);        	
		            // Every entry needs the string fields recipe_id, recipe_name,
		            // recipe_ingredients, recipe_preparation and recipe_categorie, or parsing
		            // stops there.
		            Gericht gericht = new Gericht(jsonObject.getString("recipe_id"),
	            			jsonObject.getString("recipe_name"),
	            			jsonObject.getString("recipe_ingredients"),
	            			jsonObject.getString("recipe_preparation"),
	            			jsonObject.getString("recipe_categorie")); 
	            	result.add(gericht);
		        }
	        }catch(Exception e){
	        	e.printStackTrace();
	        }
		} catch (Exception e) {
			System.out.println("Catch... alert..?");
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		//Open the detail view of the selected recipe
		Gericht gericht = (Gericht) getListAdapter().getItem(position);
		Intent intent_gerichtdetail = new Intent(this, Gericht_Detail_TabHost.class);
		// The whole Gericht goes into the intent, which putExtra allows only for Serializable or
		// Parcelable types.
		intent_gerichtdetail.putExtra("recipe", gericht);
		startActivity(intent_gerichtdetail);
	}
}
