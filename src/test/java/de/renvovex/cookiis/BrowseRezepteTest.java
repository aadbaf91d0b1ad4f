/*
 * Walks the three browse screens: the attributes, the values of one attribute, then the recipes
 * with that value. Each item click starts the next screen with an Intent, which the test then
 * opens. The last click opens the recipe's tab host with the picked Gericht.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.renvovex.cookiis.classes.Gericht;

public class BrowseRezepteTest extends AppTest {

	private static <T extends ListActivity> T open(Class<T> type, Intent intent, int rows) throws InterruptedException {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Lists fill from the server off the main thread, so each screen is used only once it
		// reaches the expected row count.
		waitFor(() -> screen.getListAdapter().getCount() == rows);
		return screen;
	}

	private static Intent pick(ListActivity screen, int position) {
		shadowOf(screen.getListView()).performItemClick(position);
		// getNextStartedActivity captures the Intent the click started without running it, so the
		// caller builds the next screen from it.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void browsesAttributesValuesAndRecipes() throws Exception {
		// The top screen needs no Intent, and its two rows are the attributes, with category
		// first.
		BrowseRezepte_Main main = open(BrowseRezepte_Main.class, null, 2);
		assertEquals("category", main.getListAdapter().getItem(0));

		BrowseRezepte_Sub sub = open(BrowseRezepte_Sub.class, pick(main, 0), 4);
		assertEquals("Browse by category", ((TextView) sub.findViewById(R.id.browse_recipes_head)).getText().toString());
		assertEquals("pasta", sub.getListAdapter().getItem(2));

		BrowseRezepte_Rezepte recipes = open(BrowseRezepte_Rezepte.class, pick(sub, 2), 2);
		assertEquals("Spaghetti Bolognese", row(recipes.getListView(), 0, R.id.toptext));
		assertEquals("Pasta with pesto", row(recipes.getListView(), 1, R.id.toptext));

		Intent detail = pick(recipes, 1);
		assertEquals(Gericht_Detail_TabHost.class.getName(), detail.getComponent().getClassName());
		assertEquals("5", ((Gericht) detail.getSerializableExtra("recipe")).getRecipe_id());
	}
}
