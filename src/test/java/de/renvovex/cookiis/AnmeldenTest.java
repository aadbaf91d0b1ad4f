/*
 * Drives the login screen against the local server. A good login must store the user in the
 * UserData preferences and fetch the favourites, and each bad input must end in its own dialog.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.renvovex.cookiis.classes.Favorite;

public class AnmeldenTest extends AppTest {

	/**
	 * Starts logged out each time, so favourites or flags left by an earlier login can't satisfy
	 * the checks.
	 */
	private Anmelden login(String username, String password) {
		loggedOut();
		Anmelden anmelden = Robolectric.setupActivity(Anmelden.class);
		((EditText) anmelden.findViewById(R.id.edt_anmelden_username)).setText(username);
		((EditText) anmelden.findViewById(R.id.edt_anmelden_password)).setText(password);
		click(anmelden, "Login");
		return anmelden;
	}

	@Test
	public void rightPasswordStoresLoginAndFavourites() throws Exception {
		Anmelden anmelden = login("anna", "secret");
		waitFor(anmelden::isFinishing);

		assertEquals("anna", prefs().getString("Username", ""));
		assertTrue(prefs().getBoolean("isAngemeldet", false));
		assertTrue(prefs().getLong("sessionid", 0) > 0);
		assertEquals("Login successful", ShadowToast.getTextOfLatestToast());
		assertEquals("Tomato soup", Favorite.getaL_Favorites().get(0).getRecipe_name());
		// Reloading from the file shows that the fetched favourites were written to storage and
		// not only kept in memory.
		Favorite.loadFavoritesFromFile(anmelden);
		assertEquals("Tomato soup", Favorite.getaL_Favorites().get(0).getRecipe_name());

		// the favourites load after the login off the screen's thread too
		Anmelden[] slow = new Anmelden[1];
		// While the request is held, the app's timeout is 3000 ms. A click that waited for the
		// favourites would take longer than that, so a time under 2000 ms shows the click returned
		// first.
		assertTrue(whileServerHolds("GetFavorites_serv", () -> slow[0] = login("anna", "secret")) < 2000);
		waitFor(slow[0]::isFinishing);
		// The held request times out and leaves the favourite list empty.
		assertEquals(0, Favorite.getaL_Favorites().size());
	}

	@Test
	public void emptyFieldWrongPasswordBannedUserAndNoServerEachGiveTheirDialog() throws Exception {
		// A password of one space counts as an empty field.
		login("anna", " ");
		assertEquals("Please fill in all fields.", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		Anmelden anmelden = login("anna", "wrong");
		assertEquals("Wrong username or password.", dialogMessage());
		assertFalse(anmelden.isFinishing());
		answer(AlertDialog.BUTTON_POSITIVE);

		login("mallory", "evil");
		assertEquals("This user is banned.", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		server.stop();
		try {
			login("anna", "secret");
			assertEquals("The server could not be reached. Please try again later.", dialogMessage());
		} finally {
			// startServer builds a server only when the field is null, so clearing it gives the
			// following tests a running server again.
			server = null;
			startServer();
		}
	}
}
