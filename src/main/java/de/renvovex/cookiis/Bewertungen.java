/*
 * Shows every user rating of the recipe held in the static BewertungGroupActivity.gericht, with
 * its name, category and average rating as a header. onCreate fills the header, binds an empty
 * list adapter and starts a worker thread; getBewertungen runs there, calls getRatingsFromServer
 * for the HTTP POST and JSON parsing, then hands the result to returnRes on the UI thread, which
 * fills the adapter and closes the progress dialog. The activity lives inside
 * BewertungGroupActivity.group, which owns the dialogs and swaps its view to the writing screen
 * for logged-in users.
 */
package de.renvovex.cookiis;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.renvovex.cookiis.adapters.BewertungsAdapter;
import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Bewertung;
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

public class Bewertungen extends ListActivity {
	
	/**
	 * Header views; onClickBack looks them up again because setContentView inflates new instances.
	 */
	ImageView iv_icon;
	TextView tv_name;
	TextView tv_category;
	RatingBar rb_avg_rating;
	Context context;
	
	/**
	 * Stays bound across onClickBack, so ratings already loaded are shown again without a new
	 * request.
	 */
	private BewertungsAdapter m_adapter;
	private Runnable runnable_viewBewertungen;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Written by the worker thread and read by returnRes on the UI thread; null when the request
	 * or response body failed.
	 */
	private ArrayList<Bewertung> m_bewertungen = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState){		
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.bewertungen_layout);
		context = this;
		
		tv_name = (TextView)findViewById(R.id.bewertung_title);
		tv_category = (TextView)findViewById(R.id.bewertung_category);
		iv_icon = (ImageView)findViewById(R.id.bewertung_icon);
		rb_avg_rating = (RatingBar)findViewById(R.id.bewertung_rating);
		
		// The header reads the shared recipe, so BewertungGroupActivity.gericht must be set before
		// this activity is created.
		tv_name.setText(BewertungGroupActivity.gericht.getRecipe_name());
		tv_category.setText(getResources().getText(R.string.category).toString()+" "+BewertungGroupActivity.gericht.getRecipe_categorie());
		iv_icon.setImageResource(R.drawable.ic_nopic);
		rb_avg_rating.setRating((float)BewertungGroupActivity.gericht.getAvgRating());

		//Init the own ListView
		m_bewertungen = new ArrayList<Bewertung>();
		m_adapter = new BewertungsAdapter(this, R.layout.listitem_bewertung, m_bewertungen);
		setListAdapter(m_adapter);
		
		//Call the dedicated Thread
		runnable_viewBewertungen = new Runnable(){
			@Override
			public void run() {
				getBewertungen();
			}
		};
		Thread thread =  new Thread(null, runnable_viewBewertungen, "GetRatings");
        thread.start();
        // The dialog uses the group activity as its context, since this activity is hosted inside
        // that group.
        m_ProgressDialog = ProgressDialog.show(BewertungGroupActivity.group,    
              "Please wait...", "Retrieving data ...", true);
        // Cancelling only hides the dialog; the worker thread keeps running and returnRes still
        // fills the list.
        m_ProgressDialog.setCancelable(true);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Re-reads the shared recipe's average whenever the activity returns to the foreground, so
		// a changed value shows without recreating the activity.
		rb_avg_rating.setRating((float)BewertungGroupActivity.gericht.getAvgRating());
	}
	
	//Replace the View with Bewertung_Schreiben.java
	public void onClickWriteRating(View view){
		if (Anmeldung.isAngemeldet()){
			// Starts Bewertung_Schreiben under the id "write_rating" in the group's
			// LocalActivityManager; FLAG_ACTIVITY_CLEAR_TOP lets an existing instance under that
			// id be reused, and its decor view replaces this screen in the group.
			View new_view = BewertungGroupActivity.group.getLocalActivityManager().startActivity(
					"write_rating", new Intent(this, Bewertung_Schreiben.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
			BewertungGroupActivity.group.replaceView(new_view);
		}else{
			//Not logged in!
			final AlertDialog alertDialog = new AlertDialog.Builder(BewertungGroupActivity.group).create();
			alertDialog.setTitle("Not logged in!");
			alertDialog.setMessage("You need to be logged in if you want to use this function.");
			alertDialog.setButton("Login Now", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(BewertungGroupActivity.group, Anmelden.class);
					startActivity(intent);
				} 
			});
			alertDialog.setButton2("Cancel", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					alertDialog.dismiss();
				} 
			});
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.show();
		}
	}
	
	//Restore the ratings layout
	public void onClickBack(View view){
		// Resets the layout, then looks up and fills its views and list again as onCreate does.
		setContentView(R.layout.bewertungen_layout);
		tv_name = (TextView)findViewById(R.id.bewertung_title);
		tv_category = (TextView)findViewById(R.id.bewertung_category);
		iv_icon = (ImageView)findViewById(R.id.bewertung_icon);
		rb_avg_rating = (RatingBar)findViewById(R.id.bewertung_rating);
		tv_name.setText(BewertungGroupActivity.gericht.getRecipe_name());
		tv_category.setText(getResources().getText(R.string.category).toString()+" "+BewertungGroupActivity.gericht.getRecipe_categorie());
		iv_icon.setImageResource(R.drawable.ic_nopic);
		rb_avg_rating.setRating((float)BewertungGroupActivity.gericht.getAvgRating());
		// Rebinds the kept adapter to the list in the freshly inflated layout, which would
		// otherwise show nothing.
		setListAdapter(m_adapter);
	}
	
	
	private void getBewertungen(){  
        try{  
        	// getRatingsFromServer catches its own exceptions, so this catch only covers anything
        	// thrown outside them.
        	m_bewertungen = getRatingsFromServer();
        } catch (Exception e) {   
            Log.e("BACKGROUND_PROC", e.getMessage());  
        }  
        // Posted in every case, so the progress dialog is dismissed even when loading failed and
        // the list stays empty.
        runOnUiThread(returnRes);
    }  
  
    private Runnable returnRes = new Runnable() {  
  
        @Override  
        public void run() {  
            // Null and empty results both skip filling; each rating is added to the adapter one by
            // one because the adapter holds the list made in onCreate, not the one just assigned.
            if(m_bewertungen != null && m_bewertungen.size() > 0){  
                m_adapter.notifyDataSetChanged();  
                for(int i=0;i<m_bewertungen.size();i++)
                m_adapter.add(m_bewertungen.get(i));  
            }  
            m_ProgressDialog.dismiss();  
            m_adapter.notifyDataSetChanged();  
        }  
    };
    
	/**
	 * Returns null when there is no response body or a failure happens before parsing; once
	 * parsing starts it returns a list that keeps every rating read before a bad entry, e.g. three
	 * entries with the second lacking "bewertung" yield a list of one.
	 */
	private ArrayList<Bewertung> getRatingsFromServer(){
		System.out.println("DO IN BACKGROUND...");
        ArrayList<Bewertung> result = null;
		try {
			System.out.println("Try...");
			String response = "";
			HttpParams httpparams = new BasicHttpParams();
			// The same timeout is used for connecting and for waiting on data, so a dead server
			// ends the request instead of blocking the thread.
			HttpConnectionParams.setConnectionTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
			HttpClient client = new DefaultHttpClient(httpparams);
		    HttpPost post = new HttpPost(Server.URL_HOLE_BEWERTUNG);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        
	        //Prepare the Post-Header / -Content, send it and obtain the Response
	        params.add(new BasicNameValuePair("act", "getAllRatings"));
	        // The recipe id comes from the shared recipe, so the request always concerns the
	        // recipe shown in the header.
	        params.add(new BasicNameValuePair("recipe_id", BewertungGroupActivity.gericht.getRecipe_id()));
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
	        	result = new ArrayList<Bewertung>();
	        	// The body must be a JSON array of objects with the string fields username, datum
	        	// and comment and an integer field bewertung.
	        	JSONArray jsonArray = new JSONArray(response);
	        	Log.i(Bewertungen.class.getName(), "Number of entries " + jsonArray.length());
	        
	
		        for (int i = 0; i < jsonArray.length(); i++) {
		            JSONObject jsonObject = jsonArray.getJSONObject(i);        	
		        	Bewertung bewertung = 
		        		new Bewertung(jsonObject.getString("username"),
		        					jsonObject.getString("datum"),
		        					jsonObject.getString("comment"),
		        					jsonObject.getInt("bewertung"));
		        	
		        	result.add(bewertung);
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
