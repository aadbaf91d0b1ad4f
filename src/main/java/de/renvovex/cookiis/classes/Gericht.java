/*
 * A recipe record (id, name, ingredients, preparation, category, average rating, vote count and an
 * adapted flag), plus a static list of recipes shared process-wide. The three constructors differ
 * in which of rating, count and adapted they take. All of them replace a category of exactly ";"
 * with "none". getAvgRating asks the server for this recipe's current average by id and returns it
 * without storing it. Instances are Serializable, which lets Favorite subclasses be written to the
 * favorites file.
 */
package de.renvovex.cookiis.classes;

import android.util.Log;

import java.io.Serializable;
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
import org.json.JSONObject;

public class Gericht implements Serializable {	
	private static final long serialVersionUID = 1560584997342883985L;




	public Gericht(String recipe_id, String recipe_name,
			String recipe_ingredients, String recipe_preparation, String recipe_category) {
		super();
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
		this.recipe_ingredients = recipe_ingredients;
		this.recipe_preparation = recipe_preparation;
		this.recipe_categorie= recipe_category;
		
		// The adapted flag starts false and the rating 0.0; the vote count keeps its default 0.
		this.adapted= false;
		
		this.recipe_avg_rating= 0.0f;
		
		// A category of only ";" is stored as "none", so "a;" is kept as is; a null category
		// throws NullPointerException here.
		if (this.recipe_categorie.equals(";"))
			this.recipe_categorie= "none";
		
	}


	/**
	 * Same as the first constructor, but takes the adapted flag from the caller.
	 */
	public Gericht(String recipe_id, String recipe_name,
			String recipe_ingredients, String recipe_preparation, String recipe_category, boolean adapted) {
		super();
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
		this.recipe_ingredients = recipe_ingredients;
		this.recipe_preparation = recipe_preparation;
		this.recipe_categorie= recipe_category;
		
		this.adapted= adapted;
		
		this.recipe_avg_rating= 0.0f;
		
		if (this.recipe_categorie.equals(";"))
			this.recipe_categorie= "none";
		
	}
	
	/**
	 * Takes rating and vote count, as used for ranked lists; adapted is always false here.
	 */
	public Gericht(String recipe_id, String recipe_name,
			String recipe_ingredients, String recipe_preparation,
			String recipe_category, float avg_recipe_rating, int recipe_rating_count) {
		super();
		this.recipe_id = recipe_id;
		this.recipe_name = recipe_name;
		this.recipe_ingredients = recipe_ingredients;
		this.recipe_preparation = recipe_preparation;
		this.recipe_categorie= recipe_category;
		this.recipe_avg_rating= avg_recipe_rating;
		this.recipe_rating_count= recipe_rating_count;
		
		this.adapted= false;
		
		if (this.recipe_categorie.equals(";"))
			this.recipe_categorie= "none";
	}


	private String recipe_id;
	private String recipe_name;
	private String recipe_ingredients;
	private String recipe_preparation;
	private String recipe_categorie;
	/**
	 * Average shown as stars; stays 0.0 unless this constructor or the setter supplies it.
	 */
	private float recipe_avg_rating;
	private int recipe_rating_count;
	
	/**
	 * Set only through the second constructor or setAdapted; otherwise false.
	 */
	private boolean adapted;
	
	
	public boolean isAdapted() {
		return adapted;
	}

	public void setAdapted(boolean adapted) {
		this.adapted = adapted;
	}
	
	public int getRecipe_rating_count() {
		return recipe_rating_count;
	}

	public void setRecipe_rating_count(int recipe_rating_count) {
		this.recipe_rating_count = recipe_rating_count;
	}

	public String getRecipe_categorie() {
		return recipe_categorie;
	}

	public void setRecipe_categorie(String recipe_categorie) {
		this.recipe_categorie = recipe_categorie;
	}


	/**
	 * Public static list shared by all callers; setaL_Gerichte swaps the reference, so code still
	 * holding the old list keeps seeing the old contents.
	 */
	public static ArrayList<Gericht> aL_Gerichte= new ArrayList<Gericht>();
	
	public static ArrayList<Gericht> getaL_Gerichte() {
		return aL_Gerichte;
	}


	public static void setaL_Gerichte(ArrayList<Gericht> aL_Gerichte) {
		Gericht.aL_Gerichte = aL_Gerichte;
	}



	public float getRecipe_avg_rating() {
		return recipe_avg_rating;
	}


	public void setRecipe_avg_rating(float recipe_avg_rating) {
		this.recipe_avg_rating = recipe_avg_rating;
	}


	public String getRecipe_id() {
		return recipe_id;
	}

	public void setRecipe_id(String recipe_id) {
		this.recipe_id = recipe_id;
	}

	
	public String getRecipe_name() {
		return recipe_name;
	}

	public void setRecipe_name(String recipe_name) {
		this.recipe_name = recipe_name;
	}
	
	public String getRecipe_ingredients() {
		return recipe_ingredients;
	}

	public void setRecipe_ingredients(String recipe_ingredients) {
		this.recipe_ingredients = recipe_ingredients;
	}

	public String getRecipe_preparation() {
		return recipe_preparation;
	}

	public void setRecipe_preparation(String recipe_preparation) {
		this.recipe_preparation = recipe_preparation;
	}
	
	
	/**
	 * Makes a blocking POST with act=getAvgRating and this recipe's id. Returns 0 when the request
	 * fails, the body is missing or the body is not JSON.
	 */
	public double getAvgRating() {
		double result= 0;
		
		try {
		    System.out.println("Try...");
		    
			HttpParams httpparams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpparams,Server.NetworkConnectionTimeout_ms);
			HttpConnectionParams.setSoTimeout(httpparams, Server.NetworkConnectionTimeout_ms);
		    
	        HttpClient client = new DefaultHttpClient(httpparams);
	        HttpPost post = new HttpPost(Server.URL_HOLE_BEWERTUNG);
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("act", "getAvgRating"));
	        params.add(new BasicNameValuePair("recipe_id", this.recipe_id));
	        params.add(new BasicNameValuePair("device", "android"));
	        UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
	        post.setEntity(ent);
	        HttpResponse responsePOST = client.execute(post);
	        HttpEntity resEntity = responsePOST.getEntity();
	        if (resEntity != null) {
	        	String responsestring = EntityUtils.toString(resEntity);
	        	Log.i("RESPONSE", responsestring);
	        	try {
	        		JSONObject jsonObject= new JSONObject(responsestring);
	        		// optDouble gives NaN, not 0, when avg_rating is missing or not numeric, so
	        		// callers can get NaN here.
	        		result= jsonObject.optDouble("avg_rating");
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
