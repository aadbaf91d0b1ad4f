/*
 * Checks the ratings tab inside a recipe's tab host. BewertungGroupActivity swaps child screens
 * kept in its LocalActivityManager, so the tests fetch the list screen by its id. They read rows
 * only after its ratings have arrived from the local server.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import de.renvovex.cookiis.classes.Gericht;

public class BewertungenTest extends AppTest {

	/**
	 * The test expects no ratings for recipe 6 at first, so the write test starts from an empty
	 * list.
	 */
	static final Gericht CURRY = recipe("6", "Chicken curry",
			"500 g chicken;1 onion;2 tbsp curry paste;400 ml coconut milk;200 g rice", "main dish");

	/** The screen the ratings tab shows now, once its ratings are loaded. */
	static Bewertungen ratings(BewertungGroupActivity group, String id, int rows) throws InterruptedException {
		Bewertungen list = (Bewertungen) group.getLocalActivityManager().getActivity(id);
		// Ratings load off the main thread, so the row count is polled instead of being read once.
		waitFor(() -> list.getListAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void listsTheRecipesRatingsAndAsksGuestsToLogIn() throws Exception {
		loggedOut();
		BewertungGroupActivity group = tab(BewertungGroupActivity.class, "ratings", GerichtDetailTest.BOLOGNESE);
		Bewertungen list = ratings(group, "ListView", 2);

		ListView view = list.getListView();
		assertEquals("from anna on 02.05.2026", row(view, 0, R.id.rating_head));
		assertEquals("Great!", row(view, 1, R.id.rating_comment));
		assertEquals(5f, ((RatingBar) view.getAdapter().getView(1, null, view).findViewById(R.id.rating_rating)).getRating(), 0f);
		// The header bar shows the recipe's average, 4.5, apart from the per-row scores.
		assertEquals(4.5f, ((RatingBar) list.findViewById(R.id.bewertung_rating)).getRating(), 0.01f);

		click(list, "Write rating");
		// A guest gets this dialog instead of the write screen, and the negative answer closes it.
		assertEquals("Not logged in!", shadowOf(dialog()).getTitle().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(null, dialog());
	}

	@Test
	public void writtenRatingIsStoredAndListed() throws Exception {
		loggedIn("bert");
		BewertungGroupActivity group = tab(BewertungGroupActivity.class, "ratings", CURRY);
		click(ratings(group, "ListView", 0), "Write rating");

		Bewertung_Schreiben write = (Bewertung_Schreiben) group.getLocalActivityManager().getActivity("write_rating");
		click(write, "Back");
		// Back puts the list in place under the id write_rating, so the list is looked up by that
		// id from here on.
		ratings(group, "write_rating", 0);

		assertTrue(shadowOf(group).clickMenuItem(R.id.opt_detail_item_writeRating));
		write = (Bewertung_Schreiben) group.getLocalActivityManager().getActivity("write_rating");
		((RatingBar) write.findViewById(R.id.bewertung_schreiben_ratingBar)).setRating(1.5f);
		((EditText) write.findViewById(R.id.edt_bewertung_schreiben_comment)).setText("Too hot");
		click(write, "Save");

		waitFor(() -> "Rating saved".equals(ShadowToast.getTextOfLatestToast()));
		Bewertungen list = ratings(group, "write_rating", 1);
		assertEquals("Too hot", row(list.getListView(), 0, R.id.rating_comment));
		// Bewertung keeps its score as an int, so the row shows 2 for the 1.5 entered, while the
		// recipe's average reads 1.5.
		assertEquals(2f, ((RatingBar) list.getListView().getAdapter().getView(0, null, list.getListView())
				.findViewById(R.id.rating_rating)).getRating(), 0f);
		assertEquals(1.5, CURRY.getAvgRating(), 0.01);

		// saving stays off the screen's thread; a server that gives no answer leaves the rating unsaved
		click(list, "Write rating");
		Bewertung_Schreiben slow = (Bewertung_Schreiben) group.getLocalActivityManager().getActivity("write_rating");
		// The app waits up to 3000 ms for the held request, so a Save that blocked the screen
		// would take longer than 2000 ms.
		assertTrue(whileServerHolds("SaveRating_serv", () -> click(slow, "Save")) < 2000);
		waitFor(() -> "Rating could not be saved".equals(ShadowToast.getTextOfLatestToast()));
	}
}
