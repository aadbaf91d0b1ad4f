/*
 * Checks that each screen's Help button opens HilfeAnzeigen with that screen's help URL. It also
 * checks that the local server serves a page with the matching title at that URL.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.renvovex.cookiis.classes.Server;

public class HilfeAnzeigenTest extends AppTest {

	/** Taps Help on the caller and gives the page the help screen then loads. */
	private static String help(Class<? extends Activity> caller, String title) throws Exception {
		Activity screen = Robolectric.setupActivity(caller);
		click(screen, "Help");
		Intent intent = shadowOf(screen).getNextStartedActivity();
		HilfeAnzeigen hilfe = Robolectric.buildActivity(HilfeAnzeigen.class, intent).setup().get();
		// The WebView only records the URL it was asked to load, so the page is fetched over plain
		// HTTP below.
		String url = shadowOf((WebView) hilfe.findViewById(R.id.hilfe_webview)).getLastLoadedUrl();
		String page = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
		// The page itself is the failure message, so a failing run shows what came back.
		assertTrue(page, page.contains("<title>" + title + "</title>"));
		return url;
	}

	@Test
	public void eachCallerOpensItsOwnPage() throws Exception {
		loggedOut();
		assertEquals(Server.URL_HILFE_SUCHE, help(Suche.class, "Help: search"));
		assertEquals(Server.URL_HILFE_ERWEITERTE_SUCHE, help(Suche_Erweitert.class, "Help: extended search"));
		assertEquals(Server.URL_HILFE_SUCHERGEBNIS, help(Suchergebnis.class, "Help: search result"));
		assertEquals(Server.URL_HILFE_SHOPPINGLIST, help(ShoppingList.class, "Help: shopping list"));
		assertEquals(Server.URL_HILFE_SENDSMS, help(SmsSenden.class, "Help: send SMS"));
		// The help URLs point at the local server that AppTest starts on port 8080.
		assertTrue(Server.URL_HILFE_SUCHE.startsWith("http://127.0.0.1:8080/"));
	}
}
