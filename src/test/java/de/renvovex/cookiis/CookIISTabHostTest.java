/*
 * Checks that the main tab host binds the tags search, favorites and top10 to their screens. It
 * also checks that the host's options menu starts the shopping list, the extended search and the
 * browse screens.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CookIISTabHostTest extends AppTest {

	@Test
	public void showsThreeTabsAndItsMenuOpensTheOtherScreens() {
		loggedIn("anna");
		CookIIS_TabHost main = Robolectric.setupActivity(CookIIS_TabHost.class);
		TabHost tabs = main.getTabHost();
		assertEquals(Suche.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("search")).getContentAsIntent().getComponent().getClassName());
		assertEquals(Favoriten.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("favorites")).getContentAsIntent().getComponent().getClassName());
		assertEquals(TopBewertungen.class.getName(), shadowOf(shadowOf(tabs).getSpecByTag("top10")).getContentAsIntent().getComponent().getClassName());

		ShadowActivity shadow = shadowOf(main);
		// clickMenuItem returns true only if the menu handled the item. getNextStartedActivity
		// then takes the started Intent off the queue, so each check sees only the screen just
		// started.
		assertTrue(shadow.clickMenuItem(R.id.opt_item_shoplist));
		assertEquals(ShoppingList.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadow.clickMenuItem(R.id.opt_item_extendedsearch));
		assertEquals(Suche_Erweitert.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadow.clickMenuItem(R.id.opt_item_browse));
		assertEquals(BrowseRezepte_Main.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
