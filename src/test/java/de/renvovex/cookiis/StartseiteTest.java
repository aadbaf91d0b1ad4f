/*
 * Robolectric tests for the start screen Startseite. Logged out, it shows no logged-in label, and
 * Go, Login and Register start Suche, Anmelden and Registrieren. With a login stored in
 * preferences, it restores Anmeldung's state and Go starts CookIIS_TabHost instead. A confirmed
 * logout clears the preferences, the favorites file and the in-memory favorites.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;

public class StartseiteTest extends AppTest {

	@Test
	public void loggedOutShowsLoginAndWeiterOpensSearch() {
		loggedOut();
		Startseite start = Robolectric.setupActivity(Startseite.class);

		assertNull(start.findViewById(R.id.tv_startseite_angemeldet_als));
		click(start, "Go");
		assertEquals(Suche.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		click(start, "Login");
		assertEquals(Anmelden.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		click(start, "Register");
		assertEquals(Registrieren.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedLoginIsRestoredAndLogoutClearsIt() throws Exception {
		loggedOut();
		// Stores a login in the form the screen reads back: username, flag and session id. commit
		// writes synchronously, so the values are there when setupActivity runs.
		prefs().edit().putString("Username", "anna").putBoolean("isAngemeldet", true).putLong("sessionid", 4711).commit();
		Context context = RuntimeEnvironment.getApplication();
		// Creates an empty favorites.data so the test can check that logout deletes it; mode 0 is
		// MODE_PRIVATE.
		context.openFileOutput("favorites.data", 0).close();

		Startseite start = Robolectric.setupActivity(Startseite.class);

		TextView als = (TextView) start.findViewById(R.id.tv_startseite_angemeldet_als);
		assertEquals("Logged in as anna", als.getText().toString());
		assertTrue(Anmeldung.isAngemeldet());
		assertEquals(4711, Anmeldung.getSessionid());
		click(start, "Go");
		assertEquals(CookIIS_TabHost.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		click(start, "Logout");
		// Logout goes through a dialog, and the positive button confirms it.
		answer(AlertDialog.BUTTON_POSITIVE);

		assertFalse(Anmeldung.isAngemeldet());
		assertFalse(prefs().contains("Username"));
		assertFalse(context.getFileStreamPath("favorites.data").exists());
		assertNull(start.findViewById(R.id.tv_startseite_angemeldet_als));
		assertTrue(Favorite.getaL_Favorites().isEmpty());
	}
}
