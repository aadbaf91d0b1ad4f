/*
 * Form for rating the current recipe inside BewertungGroupActivity: it shows the recipe name,
 * category, a placeholder icon and the average rating from the static gericht, and collects the
 * user's star rating and comment. onClickSave reads these inputs on the UI thread, posts them with
 * the logged-in username through sendeBewertung on a background thread, then returns to the UI
 * thread to show a toast. After a successful save, onClickBack swaps the group's content back to
 * the Bewertungen list. BewertungGroupActivity.group and gericht must be set before this activity
 * is created.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;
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

public class Bewertung_Schreiben extends Activity{
	
	TextView tv_name;
	TextView tv_category;
	ImageView iv_icon;
	RatingBar rb_avg_rating;	
	EditText edt_comment;
		
	/**
	 * The user's own rating input, separate from rb_avg_rating, which only shows the recipe's
	 * average.
	 */
	RatingBar rb_rating;
	/**
	 * Shown on the hosting group in onClickSave and dismissed by the worker thread.
	 */
	private ProgressDialog m_ProgressDialog = null;
	
		
	 @Override
		 public void onCreate(Bundle savedInstanceState) {
	       super.onCreate(savedInstanceState);
	       
	       setContentView(R.layout.bewertung_schreiben_layout);
	       
	       tv_name = (TextView) this.findViewById(R.id.bewertung_schreiben_title);
	       tv_category = (TextView) this.findViewById(R.id.bewertung_schreiben_category);
	       iv_icon = (ImageView) this.findViewById(R.id.bewertung_schreiben_icon);
	       rb_avg_rating = (RatingBar) this.findViewById(R.id.bewertung_schreiben_rating);	       
	       edt_comment = (EditText) this.findViewById(R.id.edt_bewertung_schreiben_comment);	       
	       
	       rb_rating = (RatingBar) this.findViewById(R.id.bewertung_schreiben_ratingBar);
	       
	       
	       // Requires BewertungGroupActivity.gericht to be set; if it is null, onCreate fails
	       // here.
	       tv_name.setText(BewertungGroupActivity.gericht.getRecipe_name());
	       tv_category.setText(getResources().getText(R.string.category).toString()+" "+BewertungGroupActivity.gericht.getRecipe_categorie());
	       iv_icon.setImageResource(R.drawable.ic_nopic);	   	        
		    		    
		     
		   //--- Start: update avg-rating
	        rb_avg_rating.setRating((float) BewertungGroupActivity.gericht.getAvgRating() );   	       
	       
	 }
	 
	 
	// Send the rating and show ToastMessage with result.
 	public void onClickSave(View view){
 		
 		// All inputs are read on the UI thread before the thread starts, so the worker never
 		// touches views.
 		String recipe_id = BewertungGroupActivity.gericht.getRecipe_id();
 		String recipe_name = BewertungGroupActivity.gericht.getRecipe_name();
 		String username = Anmeldung.getUsername();
 		String comment = edt_comment.getText().toString();
 		// The value can be fractional, depending on the bar's step size; for example, 3.5 is later
 		// sent as "3.5".
 		float rating = rb_rating.getRating();
 		
 		// Send in a background thread; the dialog is owned by the group, which hosts this activity
 		m_ProgressDialog = ProgressDialog.show(BewertungGroupActivity.group,
 				"Please wait...", "Saving rating ...", true);
 		// A named background thread, so the blocking HTTP request never runs on the UI thread.
 		new Thread(null, new Runnable() {
 			public void run() {
 				// Blocks until the server answers, the timeout expires or an exception occurs.
 				final boolean saved = sendeBewertung( recipe_id, recipe_name, username, comment, rating );
 				m_ProgressDialog.dismiss();
 				// The toast and the view switch must run on the UI thread.
 				runOnUiThread(new Runnable() {
 					public void run() {
 						if(saved){
 							Toast.makeText(Bewertung_Schreiben.this, R.string.rating_saved, Toast.LENGTH_LONG).show();
 							
 							// -- Switch to Bewertungen
 							onClickBack(null);
 							
 						}else{	 			
 							// On failure the form stays open with the user's input kept, so the
 							// save can be tried again.
 							Toast.makeText(Bewertung_Schreiben.this, R.string.rating_not_saved, Toast.LENGTH_LONG).show();	 			
 						}
 					}
 				});
 			}
 		}, "SaveRating").start();
	}
 	
 	/**
 	 * Click handler that is also called with null after a successful save; the view argument is
 	 * not used. It starts Bewertungen and shows its view in the group.
 	 */
 	public void onClickBack(View view){// Switch to Bewertungen 		
		View new_view = BewertungGroupActivity.group.getLocalActivityManager()
	       .startActivity("write_rating",
	           new Intent(this, Bewertungen.class)
	               .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
	       .getDecorView();
		BewertungGroupActivity.group.replaceView(new_view);
	}
	 
	 
	/**
	 * Returns true only when the server sends a body that contains "erfolg"; a missing body, any
	 * other text or any exception returns false.
	 */
	public boolean sendeBewertung(String recipe_id, String recipe_name, String username, String comment, float rating ){
		
		
		boolean result=false;
		
		try {
				System.out.println("Try sendeBewertung...");
				
					   // For Timeouts:
				       HttpParams httpParameters = new BasicHttpParams();
				       // The same value in milliseconds limits both connecting and waiting for
				       // data.
				       HttpConnectionParams.setConnectionTimeout(httpParameters, Server.NetworkConnectionTimeout_ms);
				       HttpConnectionParams.setSoTimeout(httpParameters, Server.NetworkConnectionTimeout_ms);
				       HttpClient httpclient = new DefaultHttpClient(httpParameters);
				       
				       HttpPost httppost;
				       httppost = new HttpPost(Server.URL_SCHREIBE_BEWERTUNG);
				       List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				       nameValuePairs.add(new BasicNameValuePair("recipe_id", recipe_id ) );
				       nameValuePairs.add(new BasicNameValuePair("recipe_name", recipe_name) );
				       nameValuePairs.add(new BasicNameValuePair("username", username) );
				       nameValuePairs.add(new BasicNameValuePair("comment", comment) );
				       // String.valueOf on a float always includes a decimal part; for example, 4
				       // stars is sent as "4.0".
				       nameValuePairs.add(new BasicNameValuePair("rating", String.valueOf(rating)) );
				       nameValuePairs.add(new BasicNameValuePair("device", "android") );
				       
				       // The form is URL-encoded as UTF-8, so characters such as umlauts in the
				       // comment are sent intact.
				       UrlEncodedFormEntity ent = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
				       httppost.setEntity(ent);
				       
					   HttpResponse responsePOST = httpclient.execute(httppost);
				     
				       HttpEntity resEntity = responsePOST.getEntity();
				       
				       if (resEntity != null) {
				    	   String responsestring = EntityUtils.toString(resEntity);
				    	   Log.i("RESPONSE", responsestring);
				    	   // A substring check, so a reply such as "erfolgreich" also counts as
				    	   // success.
				    	   if(responsestring.contains("erfolg")){
				    		   result = true;
				    	   }
				       }

			  			
		 } catch (Exception e) {
			 // Errors are printed and swallowed, and result stays false.
			 System.out.println("Catch... alert..?");
				e.printStackTrace();
		 }
		
		return result;
		
	}
	 
	 
 
}
