/*
 * Checks the recipe tab: its title, category, average rating and one table row per ingredient. It
 * also checks that a favourite is saved only when logged in and only once, and that the menu adds
 * the ingredients to the shopping list and its file.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RatingBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.Gericht;
import de.renvovex.cookiis.classes.ShoppingList_Item;

public class GerichtDetailTest extends AppTest {

	/**
	 * Five ingredients separated by semicolons. Other tests reuse this recipe, and the server's
	 * ratings for id 1 average 4.5.
	 */
	static final Gericht BOLOGNESE = recipe("1", "Spaghetti Bolognese",
			"500 g spaghetti;400 g minced beef;1 onion;2 tomatoes;1 glass red wine", "pasta");

	@Test
	public void showsTheRecipeWithItsAverageAndOneRowPerIngredient() {
		Gericht_Detail detail = tab(Gericht_Detail.class, "recipe", BOLOGNESE);

		assertEquals("Spaghetti Bolognese", ((TextView) detail.findViewById(R.id.gericht_detail_title)).getText().toString());
		assertEquals("Category: pasta", ((TextView) detail.findViewById(R.id.gericht_detail_category)).getText().toString());
		assertEquals(4.5f, ((RatingBar) detail.findViewById(R.id.gericht_detail_rating)).getRating(), 0.01f);
		TableLayout table = (TableLayout) detail.findViewById(R.id.gericht_detail_tablelayout);
		// Each semicolon-separated ingredient gets one table row: 5 segments give 5 children.
		assertEquals(5, table.getChildCount());
		// The preparation is given as "<b>Cook</b> it.", so the view's plain text has lost the
		// tags.
		assertEquals("Cook it.", ((TextView) detail.findViewById(R.id.gericht_detail_preparation)).getText().toString());
	}

	@Test
	public void savesAFavouriteOnceAndOnlyWhenLoggedIn() {
		loggedOut();
		Gericht_Detail detail = tab(Gericht_Detail.class, "recipe", BOLOGNESE);
		click(detail, "Save as favorite");
		assertEquals("Not logged in!", shadowOf(dialog()).getTitle().toString());
		// The positive answer starts the login screen, and nothing is saved for a guest.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Anmelden.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		assertTrue(Favorite.getaL_Favorites().isEmpty());

		loggedIn("anna");
		click(detail, "Save as favorite");
		assertEquals("Added recipe to favorites!", ShadowToast.getTextOfLatestToast());
		click(detail, "Save as favorite");
		// The second tap finds recipe 1 already saved and adds nothing, which the file reload
		// confirms with its single entry.
		assertEquals("Recipe already saved!", ShadowToast.getTextOfLatestToast());
		Favorite.loadFavoritesFromFile(detail);
		assertEquals(1, Favorite.getaL_Favorites().size());
		assertEquals("1", Favorite.getaL_Favorites().get(0).getRecipe_id());
	}

	@Test
	public void menuAddsEachIngredientToTheShoppingList() {
		loggedIn("anna");
		Gericht_Detail detail = tab(Gericht_Detail.class, "recipe", BOLOGNESE);

		assertTrue(shadowOf(detail).clickMenuItem(R.id.opt_detail_item_addToShoppingList));

		assertEquals(5, ShoppingList_Item.getaL_ShoppingList_Items().size());
		// Items keep the order of the ingredients, so index 2 is the third segment, "1 onion".
		assertEquals("1 onion", ShoppingList_Item.getaL_ShoppingList_Items().get(2).getZutat());
		ShoppingList_Item.loadShoppingList_ItemsFromFile(detail);
		assertEquals(5, ShoppingList_Item.getaL_ShoppingList_Items().size());
	}
}
