/*
 * Represents one shopping-list ingredient with a selection flag, plus one static list of such
 * entries that every static method here works on. The list is null until
 * loadShoppingList_ItemsFromFile or setaL_ShoppingList_Items assigns it, so one of these has to
 * run before any add or delete call. Saving writes the entry count and then each entry as a
 * serialized object into a private app file. Loading reads that count and then that many objects
 * back in the same order.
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
import java.util.Collection;

/*
 * Die Klasse, die jedes einzelne ShoppingList Item repräsentiert
 */

public class ShoppingList_Item implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Single list shared by every caller; each load replaces it rather than clearing it.
	 */
	private static ArrayList<ShoppingList_Item> aL_ShoppingList_Items;
	
	private String zutat;
	private boolean selected;
	
	private static final String SHOPPINGLIST_FILE = "shoppinglist.data";

	
	public ShoppingList_Item(String zutat) {
		this.zutat		= zutat;
		this.selected	= false;
	}

	public String getZutat() {
		return zutat;
	}

	public void setZutat(String zutat) {
		this.zutat = zutat;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public static ArrayList<ShoppingList_Item> getaL_ShoppingList_Items() {
		return aL_ShoppingList_Items;
	}
	
	public static void setaL_ShoppingList_Items( ArrayList<ShoppingList_Item> aL_ShoppingList_Items ) {
		ShoppingList_Item.aL_ShoppingList_Items = aL_ShoppingList_Items;
	}

	public static boolean addShoppingList_Item( ShoppingList_Item sl_item ) {
		return aL_ShoppingList_Items.add( sl_item );
	}
	/**
	 * zerbricht die uebergebene Zeichenkette an ";" und fuegt jede nicht leere Zutat der Liste hinzu
	 * @param items durch ";" getrennte Zutaten
	 */
	public static void addShoppingList_ItemString( String items ) {
		// For example "Mehl; ;Zucker" splits into three tokens, which trim to "Mehl", "" and
		// "Zucker", so two entries are added.
		String[] ingredient_tokens = items.split( ";" );
		for (int i = 0; i < ingredient_tokens.length; i++) {
			ingredient_tokens[i] = ingredient_tokens[i].trim();
		
			if( !ingredient_tokens[i].equals("") && ingredient_tokens[i] != null ) {
				ShoppingList_Item new_item = new ShoppingList_Item( ingredient_tokens[i] );
				ShoppingList_Item.addShoppingList_Item( new_item );
			}
		}	
	}

	public static boolean deleteShoppingList_Items(Collection<ShoppingList_Item> selectedShoppingList_Items) {
		// equals is not overridden, so entries are matched by identity; the result is true if at
		// least one entry was removed.
		return aL_ShoppingList_Items.removeAll(selectedShoppingList_Items);
	}
	
	public static boolean deleteShoppingList_Item( ShoppingList_Item sl_item ) {
		return aL_ShoppingList_Items.remove(sl_item);
	}

	/**
	 * Throws IndexOutOfBoundsException when position is outside the list.
	 */
	public static ShoppingList_Item deleteShoppingList_Item(int position) {
		return aL_ShoppingList_Items.remove(position);
	}

	public static void loadShoppingList_ItemsFromFile(Context context)
	{
		ObjectInputStream reader = null;
		// A fresh list is assigned before reading, so a missing or unreadable file leaves it
		// empty, or holding only the entries read before the failure.
		aL_ShoppingList_Items = new ArrayList<ShoppingList_Item>();
		try
		{
			
			FileInputStream fis = context.openFileInput(SHOPPINGLIST_FILE);		
			reader = new ObjectInputStream(fis);
			// The leading count written by saveShoppingList_ItemToFile tells how many objects
			// follow.
			int listsize = reader.readInt();
			
			for(int i = 0; i < listsize; i++)
			{
				Object eingelesen = reader.readObject();
				// Objects of any other type are skipped without error.
				if(eingelesen instanceof ShoppingList_Item)
				{
					aL_ShoppingList_Items.add((ShoppingList_Item)eingelesen);
				}
			}
			
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public static void saveShoppingList_ItemToFile(Context context)
	{
		FileOutputStream fos = null;
		try
		{
			
			// Opening in private mode replaces any earlier file content.
			fos = context.openFileOutput(SHOPPINGLIST_FILE, Context.MODE_PRIVATE);
			ObjectOutputStream writer = new ObjectOutputStream(fos);
			writer.writeInt(aL_ShoppingList_Items.size());
			for (ShoppingList_Item abzuspeichern : aL_ShoppingList_Items)
			{
				writer.writeObject(abzuspeichern);
			}
			writer.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			try
			{
				fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static void deleteShoppingListFile(Context context)
	{
		// Only the stored file is removed; the in-memory list stays as it is.
		context.deleteFile(SHOPPINGLIST_FILE);
	}	
	
	
}
