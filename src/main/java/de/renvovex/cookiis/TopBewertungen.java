/*
 * Loads a ranked recipe list from the server and shows it in a list whose entries open a recipe
 * detail screen. onCreate binds an empty list to the adapter, and every onResume starts a
 * background thread that fetches the list while a cancelable progress dialog is shown. The thread
 * stores the parsed recipes in m_gerichte and hands control back to the UI thread through
 * returnRes, which fills the adapter and dismisses the dialog. Network and parsing run off the UI
 * thread; adapter and dialog are only touched on it.
 */
package de.renvovex.cookiis;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import de.renvovex.cookiis.adapters.TopTenAdapter;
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

public class TopBewertungen extends ListActivity {
	
	private ProgressDialog m_ProgressDialog = null;
	private TopTenAdapter m_adapter;
	/**
	 * Written by the background thread and read by returnRes on the UI thread; it becomes null
	 * when the request fails before a result list is created.
	 */
	private ArrayList<Gericht> m_gerichte = null;
	private Runnable viewTopTen;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topten_layout);
        
        m_gerichte = new ArrayList<Gericht>();
		
		//Adapter to listview
		this.m_adapter = new TopTenAdapter(this, R.layout.listitem_topten, m_gerichte);
		setListAdapter(this.m_adapter);
        
    } //end onCreate()
    
    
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
 	
 	@Override
 	public void onResume() {
 		
 		super.onResume();
 		
 		
 		viewTopTen = new Runnable(){
             public void run() {
                 getGerichte();
             }
         };
         // A new thread is started on each resume, so returning to this screen always fetches the
         // list again.
         Thread thread =  new Thread(null, viewTopTen, "MagentoBackground");
         thread.start();
         // The thread posts returnRes from a background thread, so it is queued and runs only
         // after onResume returns; the dialog is therefore assigned before returnRes dismisses it.
         m_ProgressDialog = ProgressDialog.show(  
         		TopBewertungen.this, "Please wait...", "Retrieving data ...", true);
         m_ProgressDialog.setCancelable(true);
    
 	}
 	
 	//to catch the runOnUiThread(returnRes)
 	private Runnable returnRes = new Runnable() {
 		public void run() {
 			// The adapter is cleared only when new data arrived, so an empty or failed fetch keeps
 			// the entries from the previous resume on screen.
 			if(m_gerichte != null && m_gerichte.size() > 0){
 				m_adapter.clear();
 				m_adapter.notifyDataSetChanged();
 				for(int i=0;i<m_gerichte.size();i++)
 					m_adapter.add(m_gerichte.get(i));
 			}
 			m_ProgressDialog.dismiss();
 			m_adapter.notifyDataSetChanged();
 		}
 	};
 	
 	//get the top ten from the server
 	private void getGerichte() {
 		try {
 			m_gerichte = getTopTenFromServer();
 			// When the fetch returns null, size() throws here; the catch below still lets
 			// runOnUiThread run, so the dialog is dismissed.
 			Log.i("ARRAY", ""+ m_gerichte.size());
 		} catch (Exception e) {
 			// Prefixing with an empty string turns a null exception message into the text "null"
 			// for the log call.
 			Log.e("BACKGROUND_PROC", "" + e.getMessage());
 		}
 		runOnUiThread(returnRes);
 	}
 	
 	
 	
 	private ArrayList<Gericht> getTopTenFromServer() 
 	{     	    	
     	    	
     	System.out.println("DO IN BACKGROUND...");
     	
     	ArrayList<Gericht> result = null;
     	
         // Create a new HttpClient and Post Header
         try {

         	System.out.println("Try...");
         	//server connection
         	HttpParams httpparams = new BasicHttpParams();
 			// The same limit applies to connecting and to waiting for data, so a silent server
 			// ends the request with an exception instead of blocking the thread.
 			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
 			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
 			HttpClient client = new DefaultHttpClient(httpparams);
 			HttpPost post = new HttpPost(Server.URL_TOPTEN);
 			
 			List<NameValuePair> params = new ArrayList<NameValuePair>();
 			//addme device
 			params.add(new BasicNameValuePair("device", "android"));
 			
 			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, HTTP.UTF_8);
 			post.setEntity(ent);

 			HttpResponse responsePOST = client.execute(post);
 			HttpEntity resEntity = responsePOST.getEntity();

 			// A response without a body yields null rather than an empty list.
 			if (resEntity == null)
 				return result;
 			
 			String responsestring = EntityUtils.toString(resEntity);

 		    Log.i("RESPONSE", responsestring);
 		    
 		    // The list exists before parsing, so a malformed entry ends the loop via the outer
 		    // catch and returns the recipes parsed before it; for example, a failure at the third
 		    // object returns two recipes.
 		    result = new ArrayList<Gericht>();
 		    
 		    JSONArray jsonArray = new JSONArray(responsestring);
 		    Log.i(Bewertungen.class.getName(), "Number of entries " + jsonArray.length());
 		    for (int i = 0; i < jsonArray.length(); i++) {

 		        JSONObject jsonObject = jsonArray.getJSONObject(i);
 		        
 		        // Each object must carry all seven keys; the average rating is read as a double
 		        // and narrowed to float.
 		        Gericht gericht = new Gericht(jsonObject.getString("recipe_id"), jsonObject.getString("recipe_name"), jsonObject.getString("recipe_ingredients"),
 		        		 					  jsonObject.getString("recipe_preparation"), jsonObject.getString("recipe_categorie"),
 		        		 					  (float) jsonObject.getDouble("recipe_avg_rating"), jsonObject.getInt("recipe_rating_count"));
 		        
 		        
 		        result.add(gericht);
 		    }
         } catch (Exception e) {
 			e.printStackTrace();
 		}	    
         return result;
     }//end getTopTenFromServer
 	
}
