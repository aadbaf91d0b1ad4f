/*
 * Robolectric tests for the search screens. Suche and Suche_Erweitert only build an intent for
 * Suchergebnis; results starts that intent itself and waits until the server's rows arrive. The
 * tests then check row texts, the adapted icon and the recipe handed to the detail screen.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import de.renvovex.cookiis.classes.Gericht;

public class SucheTest extends AppTest {

	/** Starts the result screen as the search screen asked for it and waits for its rows. */
	static Suchergebnis results(Intent intent, int rows) throws InterruptedException {
		Suchergebnis result = Robolectric.buildActivity(Suchergebnis.class, intent).setup().get();
		// Rows arrive asynchronously, so the test polls the adapter count rather than asserting
		// right after setup. Robolectric only records started intents, which is why the test
		// launches Suchergebnis itself.
		waitFor(() -> result.getListAdapter().getCount() == rows);
		return result;
	}

	@Test
	public void queryListsTheServersMatchesAndOpensOne() throws Exception {
		loggedOut();
		Suche suche = Robolectric.setupActivity(Suche.class);
		// An empty query shows a toast and starts nothing.
		click(suche, "Search");
		assertEquals("Please enter a query.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(suche).getNextStartedActivity());

		((EditText) suche.findViewById(R.id.edt_query)).setText("onion rice");
		((EditText) suche.findViewById(R.id.edt_exclude)).setText("chicken");
		// With both fields set, Search starts Suchergebnis, and three recipes are expected back.
		click(suche, "Search");
		Suchergebnis result = results(shadowOf(suche).getNextStartedActivity(), 3);

		ListView list = result.getListView();
		assertEquals("Spaghetti Bolognese", row(list, 0, R.id.toptext));
		assertEquals("pasta", row(list, 0, R.id.bottomtext));
		assertEquals("Vegetable stir-fry", row(list, 2, R.id.toptext));
		// Row 0 kept all its ingredients, so its adapted icon is hidden.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon_adapted).getVisibility());

		// Clicking row 2 must pass that row's Gericht, recipe id 3, to the detail tab host in the
		// recipe extra.
		shadowOf(list).performItemClick(2);
		Intent detail = shadowOf(result).getNextStartedActivity();
		assertEquals(Gericht_Detail_TabHost.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", ((Gericht) detail.getSerializableExtra("recipe")).getRecipe_id());
	}

	@Test
	public void extendedSearchSendsDietRatingAndDislikes() throws Exception {
		loggedOut();
		Suche_Erweitert suche = Robolectric.setupActivity(Suche_Erweitert.class);
		((EditText) suche.findViewById(R.id.edt_suche_erweitert_query)).setText("tomatoes rice pasta");
		((EditText) suche.findViewById(R.id.edt_suche_erweitert_dislike)).setText("onion");
		((CheckBox) suche.findViewById(R.id.chk_suche_erweitert_veg)).setChecked(true);
		((Spinner) suche.findViewById(R.id.spinner_erweiterte_suche_note_ratings)).setSelection(1);
		// Idles the main looper so the spinner's selection callback runs before Search reads the
		// rating.
		shadowOf(Looper.getMainLooper()).idle();
		click(suche, "Search");

		Intent intent = shadowOf(suche).getNextStartedActivity();
		// The checked vegetarian box becomes the diet extra, with each value followed by a
		// semicolon. Spinner position 1 is sent as noteRating 10.
		assertEquals("vegetarian;", intent.getStringExtra("diet"));
		assertEquals("10", intent.getStringExtra("noteRating"));
		Suchergebnis result = results(intent, 3);

		// vegetarian only, best rated first; the soup comes without the disliked onion
		ListView list = result.getListView();
		assertEquals("Vegetable stir-fry", row(list, 0, R.id.toptext));
		assertEquals("Tomato soup", row(list, 1, R.id.toptext));
		assertEquals("Pasta with pesto", row(list, 2, R.id.toptext));
		// Row 1 lost an ingredient and shows the adapted icon, while row 0 kept all of its
		// ingredients and hides the icon.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.icon_adapted).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.icon_adapted).getVisibility());
		// The adapted row's ingredients come back without the onion entry, still joined by
		// semicolons.
		assertEquals("1 kg tomatoes;1 l vegetable stock;100 ml cream",
				((Gericht) result.getListAdapter().getItem(1)).getRecipe_ingredients());

		// dislikes sent before the spinner reported a rating
		results(intent.putExtra("noteRating", (String) null), 3);
	}
}
