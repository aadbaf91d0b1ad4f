/*
 * Exercises the favourites screen: it lists locally added favourites, deletes one through the
 * long-click menu, and uses Refresh, which syncs with the server. A refresh that gets no answer
 * must leave both the list and the stored file as they were.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;

public class FavoritenTest extends AppTest {

	@Test
	public void listsDeletesAndSyncsTheFavourites() throws Exception {
		loggedIn("anna");
		Favorite.addFavorite(new Favorite("4", "Apple pie", "6 apples;250 g flour", "Bake it.", "dessert"));
		Favorite.addFavorite(new Favorite(GerichtDetailTest.BOLOGNESE));
		Favoriten favoriten = Robolectric.setupActivity(Favoriten.class);
		ListView list = favoriten.getListView();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Apple pie", row(list, 0, R.id.toptext));

		// The list view has no child rows until populateItems runs, so getChildAt would return
		// null before it.
		shadowOf(list).populateItems();
		list.getChildAt(1).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Spaghetti Bolognese", shadowOf(menu).getTitle().toString());
		// Menu item 0 deletes the favourite, both from the adapter and from the list held by
		// Favorite.
		shadowOf(menu).clickOnItem(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, Favorite.getaL_Favorites().size());

		click(favoriten, "Refresh");
		waitFor(() -> list.getAdapter().getCount() == 2);
		// After the sync, the server's Tomato soup comes first and the local Apple pie follows.
		// Bolognese, deleted before, does not come back.
		assertEquals("Tomato soup", row(list, 0, R.id.toptext));
		assertEquals("Apple pie", row(list, 1, R.id.toptext));
		ArrayList<Favorite> onServer = Anmeldung.loadFavoritesFromServer("anna");
		// The last entry on the server is recipe 4, so the sync uploaded Apple pie.
		assertEquals("4", onServer.get(onServer.size() - 1).getRecipe_id());

		// a refresh the server leaves unanswered keeps the list and its menu; the deletion was saved
		whileServerHolds("SyncFavs_serv", () -> click(favoriten, "Refresh"));
		waitFor(() -> dialog() == null);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		list.getChildAt(1).performLongClick();
		assertEquals("Apple pie", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
		// The file holds the one favourite left after the deletion, not the two rows the refresh
		// shows.
		Favorite.loadFavoritesFromFile(favoriten);
		assertEquals(1, Favorite.getaL_Favorites().size());
		assertEquals("Apple pie", Favorite.getaL_Favorites().get(0).getRecipe_name());
	}
}
