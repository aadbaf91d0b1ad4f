/*
 * Lists the recipe categories sent by the server and opens BrowseRezepte_Sub for the one tapped.
 * onCreate binds an empty string adapter and starts a worker thread; getCategories runs there,
 * getCategoriesFromServer does the HTTP POST and reads a JSON array of strings, and returnRes
 * copies the result into the adapter on the UI thread and closes the progress dialog.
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

public class BrowseRezepte_Main extends ListActivity {
	
	TextView tv_head;
	
	private ArrayAdapter<String> m_adapter;
	private Runnable runnable_viewCategories;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Written by the worker thread and read by returnRes; null when the request failed before
	 * parsing.
	 */
	private ArrayList<String> m_Categories = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.browse_recipes);
	    
	    tv_head = (TextView)findViewById(R.id.browse_recipes_head);
	    tv_head.setText(getString(R.string.browse));
	    
	    // The locale's display name is only printed and does not change the request.
	    String language = getResources().getConfiguration().locale.getDisplayName();
	    System.out.println("Sprache: "+language);
	    
		m_Categories = new ArrayList<String>();
		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, m_Categories);
		setListAdapter(m_adapter);
	    
		//Call the dedicated Thread
		runnable_viewCategories = new Runnable(){
			@Override
			public void run() {
				getCategories();
			}
		};
		Thread thread =  new Thread(null, runnable_viewCategories, "GetCategories");
        thread.start();
        m_ProgressDialog = ProgressDialog.show(BrowseRezepte_Main.this,    
              "Please wait...", "Retrieving data ...", true);
        // Cancelling hides the dialog but does not stop the worker thread.
        m_ProgressDialog.setCancelable(true);
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item's text is the category itself and is passed on as the "attribute" extra.
		String category = getListAdapter().getItem(position).toString();
		
		Intent intent_subCategory = new Intent(this, BrowseRezepte_Sub.class);
		intent_subCategory.putExtra("attribute", category);
		startActivity(intent_subCategory);
		
	}
	
	private void getCategories(){  
        try {  
        	// getCategoriesFromServer handles its own exceptions, so this catch rarely fires.
        	m_Categories = getCategoriesFromServer();
        } catch (Exception e) {   
            Log.e("BACKGROUND_PROC", e.getMessage());  
        }  
        // Always posted, so the dialog is closed even when nothing was loaded.
        runOnUiThread(returnRes);
    }  
  
    private Runnable returnRes = new Runnable() {  
  
        @Override  
        public void run() {  
            // Only a non-empty result is copied; entries go into the adapter one at a time because
            // it holds the list created in onCreate.
            if(m_Categories != null && m_Categories.size() > 0){  
                m_adapter.notifyDataSetChanged();  
                for(int i=0;i<m_Categories.size();i++)
                m_adapter.add(m_Categories.get(i));  
            }  
            m_ProgressDialog.dismiss();  
            m_adapter.notifyDataSetChanged();  
        }  
    };
    
	/**
	 * Returns null without a response body or on a failure before parsing, otherwise a list of the
	 * strings read before any bad entry.
	 */
	private ArrayList<String> getCategoriesFromServer(){
		System.out.println("DO IN BACKGROUND...");

		ArrayList<String> result = null;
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
	        params.add(new BasicNameValuePair("act", "100"));
	        params.add(new BasicNameValuePair("attribute", "blabla"));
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
	        	result = new ArrayList<String>();
	        	// The body must be a JSON array whose entries can be read as strings.
	        	JSONArray jsonArray = new JSONArray(response);
	        	Log.i(Suchergebnis.class.getName(), "Number of entries " + jsonArray.length());
		        for (int i = 0; i < jsonArray.length(); i++) {
		        	String category = jsonArray.getString(i);
		        	result.add(category);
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
}
