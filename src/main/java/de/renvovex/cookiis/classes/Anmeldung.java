/*
 * Holds the app's login state in static fields and talks to the server for login and favorites.
 * sendeAnmeldung posts user name and password as a form and returns the server's error code; when
 * the reply carries a session id, it also marks the user as logged in. Abmelden clears that state
 * again. loadFavoritesFromServer posts the user name and turns the returned JSON array into
 * Favorite objects. Both calls block until the server answers or the timeouts from Server expire,
 * and both catch their failures and show them only through their return values.
 */
package de.renvovex.cookiis.classes;

import android.util.Log;

import de.renvovex.cookiis.Bewertungen;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Anmeldung {
	/**
	 * Process-wide session state; only sendeAnmeldung sets it to logged in and only Abmelden
	 * resets it.
	 */
	private static boolean isAngemeldet;
	private static String username;
	private static long sessionid;
		
	/**
	 * Compared against the error_code string of the login reply; ERROR_UNKOWN is also what
	 * sendeAnmeldung returns when no code could be read.
	 */
	public final static String ERROR_SUCCESS= "E100";
	public final static String ERROR_WRONG_USER_PW= "E101";
	public final static String ERROR_BANNED= "E102";
	public final static String ERROR_UNKOWN= "E103";
	
	
	public static boolean isAngemeldet() {
		return isAngemeldet;
	}

	public static void setAngemeldet(boolean isAngemeldet) {
		Anmeldung.isAngemeldet = isAngemeldet;
	}

	public static String getUsername() {
		return username;
	}

	public static void setUsername(String username) {
		Anmeldung.username = username;
	}

	public static long getSessionid() {
		return sessionid;
	}

	public static void setSessionid(long sessionid) {
		Anmeldung.sessionid = sessionid;
	}

	/**
	 * Resets to an empty user name, session id 0 and logged out; this is local only and sends
	 * nothing to the server.
	 */
	public static void Abmelden() {
		setUsername("");
		setSessionid(0);
		setAngemeldet(false);
	}


	public static String sendeAnmeldung(String benutzername, String passwort) {
		// Stays ERROR_UNKOWN when the reply has no body, is not JSON or lacks error_code, or when
		// the request throws.
		String result= ERROR_UNKOWN;
		try {
		    System.out.println("Try sende Anmeldung...");
		    
			HttpParams httpparams = new BasicHttpParams();
			// Connect timeout and read timeout use the same value from Server.
			HttpConnectionParams.setConnectionTimeout(httpparams,Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
		    
	        HttpClient client = new DefaultHttpClient(httpparams);
	        HttpPost post = new HttpPost(Server.URL_LOGIN);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("username", benutzername));
	        params.add(new BasicNameValuePair("password", passwort));
	        // Sends the fixed value "android" as the device field with every request.
	        params.add(new BasicNameValuePair("device", "android"));
	        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
	        post.setEntity(ent);
	        HttpResponse responsePOST = client.execute(post);
	        HttpEntity resEntity = responsePOST.getEntity();
	        if (resEntity != null) {
	        	String responsestring = EntityUtils.toString(resEntity);
	        	Log.i("RESPONSE", responsestring);
	        	JSONObject json_Response = new JSONObject(responsestring);
	        	System.out.println(json_Response);
	        	result = json_Response.getString("error_code");
	        	
	        	
	        	// A session counts as started by the presence of sessionid, not by the error code
	        	// value; the code is returned in both cases.
	        	if(json_Response.has("sessionid")) {
	        		setAngemeldet(true);
	        		setUsername(benutzername);
	        		setSessionid(json_Response.getLong("sessionid"));
	        	}
	        	System.out.println("RESULT: " + result);
	           }
	     } catch (Exception e) {
	    	System.out.println("Catch... alert..?");
	        e.printStackTrace();
	    }
		
		return result;
	}
	
	
	public static ArrayList<Favorite> loadFavoritesFromServer(String benutzername) {
		// Stays empty when the request fails, the body is missing or the body is not a JSON array.
		ArrayList<Favorite> result= new ArrayList<Favorite>();
		
		try {
		    System.out.println("Try load Favorites...");
		    
			HttpParams httpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpparams,Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
		    
	        HttpClient client = new DefaultHttpClient(httpparams);
	        HttpPost post = new HttpPost(Server.URL_FAVORITEN);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("username", benutzername));
	        params.add(new BasicNameValuePair("device", "android"));
	        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
	        post.setEntity(ent);
	        HttpResponse responsePOST = client.execute(post);
	        HttpEntity resEntity = responsePOST.getEntity();
	        if (resEntity != null) {
	        	String responsestring = EntityUtils.toString(resEntity);
	        	Log.i("RESPONSE", responsestring);
	        	// This inner catch keeps entries parsed before a bad one: if the third object
	        	// lacks recipe_name, the first two are still returned.
	        	try {
	        		JSONArray jsonArray = new JSONArray(responsestring);
	        		Log.i(Bewertungen.class.getName(),"Number of entries " + jsonArray.length());
	        		
	        		for (int i = 0; i < jsonArray.length(); i++) {
	        			JSONObject jsonObject = jsonArray.getJSONObject(i);
		        		
	        			// Each entry needs all five string fields; the category is read under the
	        			// key "recipe_categorie".
	        			Favorite favorite = new Favorite(jsonObject.getString("recipe_id"),
	        												jsonObject.getString("recipe_name"),
	        												jsonObject.getString("recipe_ingredients"),
	        												jsonObject.getString("recipe_preparation"),
	        												jsonObject.getString("recipe_categorie"));		

		        		result.add(favorite);
	        		}
	        	} catch (Exception e) {
	        		e.printStackTrace();
		        }
	        }
	     } catch (Exception e) {
	    	System.out.println("Catch... alert..?");
	        e.printStackTrace();
	    }
		
		return result;
	}
}
