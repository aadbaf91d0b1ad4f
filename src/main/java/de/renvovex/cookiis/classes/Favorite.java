/*
 * A recipe saved as a favorite, plus a static in-memory list of favorites mirrored to a private
 * app file. loadFavoritesFromFile or setaL_Favorites must run before any add, delete or contains
 * call, because the list is null until one of them assigns it. The file holds the entry count as
 * an int, followed by that many serialized objects. saveFavoritesToFile writes them and
 * loadFavoritesFromFile reads them back in the same order.
 */
package de.renvovex.cookiis.classes;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Favorite extends Gericht implements Serializable {	
	private final static String FAVORITEN_FILE = "favorites.data";
	private static final long serialVersionUID = 7378923426534649525L;

	public Favorite(String recipe_id, String recipe_name,
			String recipe_ingredients, String recipe_preparation,
			String recipe_category) {
		super(recipe_id, recipe_name, recipe_ingredients, recipe_preparation,
				recipe_category);
		
	}
	
	/**
	 * Copies only the five text fields; rating, vote count and the adapted flag start at their
	 * defaults.
	 */
	public Favorite(Gericht gericht) {
		super(gericht.getRecipe_id(), gericht.getRecipe_name(),
				gericht.getRecipe_ingredients(), gericht.getRecipe_preparation(),
				gericht.getRecipe_categorie());
	}
		
	/**
	 * Builds a JSON object under fixed keys; a JSONException from put is printed and the partly
	 * filled object is returned.
	 */
	public JSONObject getFavoriteAsJSON() {
		JSONObject result= new JSONObject();
		try {
			result.put("recipe_id", super.getRecipe_id());
			result.put("recipe_name", super.getRecipe_name());
			result.put("recipe_ingredients", super.getRecipe_ingredients());
			result.put("recipe_preparation", super.getRecipe_preparation());
			result.put("recipe_category", super.getRecipe_categorie());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	
	/**
	 * Null until loadFavoritesFromFile or setaL_Favorites assigns it.
	 */
	private static ArrayList<Favorite> aL_Favorites= null;
	
	public static ArrayList<Favorite> getaL_Favorites() {
		return aL_Favorites;
	}

	public static void setaL_Favorites(ArrayList<Favorite> aL_Favorites) {
		Favorite.aL_Favorites = aL_Favorites;
	}
	
	public static boolean addFavorite(Favorite favorite) {
		return aL_Favorites.add(favorite);
	}

	public static boolean deleteFavorite(Favorite favorite) {
		// remove matches with equals, which neither Favorite nor Gericht defines, so only the same
		// instance is removed; containsFavoriteToSave instead matches by recipe id.
		return aL_Favorites.remove(favorite);
	}
	
	public static boolean containsFavoriteToSave(Favorite favorite) {
		int exist_counter= 0;
		// Counts entries with the same recipe id; any count above zero means true, so an id
		// present twice gives the same answer as once.
		for (int i= 0; i < aL_Favorites.size(); i++) {
			if (aL_Favorites.get(i).getRecipe_id().equals(favorite.getRecipe_id()))
				exist_counter++;
		}
		
		if (exist_counter == 0)
			return false;
		else
			return true;
	}
	
	public static Favorite deleteFavorite(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size minus 1.
		return aL_Favorites.remove(index);
	}
	
	
	
	public static void loadFavoritesFromFile(Context context) {
		ObjectInputStream objIn= null;
		
		// The list is replaced before reading, so a missing or unreadable file leaves an empty or
		// partly filled list, not the previous contents.
		aL_Favorites= new ArrayList<Favorite>();
		
		
		try {
			FileInputStream in = context.openFileInput(FAVORITEN_FILE);
			objIn = new ObjectInputStream(in);
			int listsize = objIn.readInt();
			for (int i = 0; i < listsize; i++) {
				Object eingelesen = objIn.readObject();
				// Objects of any other type are skipped but still use up one of the listsize
				// reads.
				if (eingelesen instanceof Favorite) {
					aL_Favorites.add((Favorite) eingelesen);
				}
			}
		} catch (FileNotFoundException fileNotFoundError) {
			fileNotFoundError.printStackTrace();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (objIn != null) {
				try {
					objIn.close();
				} catch (IOException closeError) {
					closeError.printStackTrace();
				}
			}
		}
	}
	
	public static void saveFavoritesToFile(Context context) {
		FileOutputStream out= null;

		try {
			// MODE_PRIVATE replaces any existing file, so the file always holds just the current
			// list.
			out = context.openFileOutput(FAVORITEN_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream objOut = new ObjectOutputStream(out);
			objOut.writeInt(aL_Favorites.size());
			for (Favorite abzuspeichern : aL_Favorites) {
				objOut.writeObject(abzuspeichern);
			}
			// Closing the object stream flushes its buffer into out; the close in finally also
			// covers the case where writing threw.
			objOut.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	public static void deleteFavoriteFile(Context context) {
		context.deleteFile(FAVORITEN_FILE);
	}
	
	
}
