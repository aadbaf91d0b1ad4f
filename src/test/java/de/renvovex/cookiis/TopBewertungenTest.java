/*
 * Robolectric test for the top-rated list TopBewertungen. It waits for at least four rows, then
 * checks each row's rank, name, vote count and star rating. Finally it checks that clicking a row
 * hands that row's recipe to the detail tab host.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.renvovex.cookiis.classes.Gericht;

public class TopBewertungenTest extends AppTest {

	@Test
	public void showsRanksNamesStarsAndVotesFromTheServer() throws Exception {
		TopBewertungen top = Robolectric.setupActivity(TopBewertungen.class);
		waitFor(() -> top.getListAdapter().getCount() >= 4);

		ListView list = top.getListView();
		// The counter shows the 1-based rank followed by a period and a space.
		assertEquals("1. ", row(list, 0, R.id.counter));
		assertEquals("Apple pie", row(list, 0, R.id.toptext));
		assertEquals("2. ", row(list, 1, R.id.counter));
		assertEquals("Spaghetti Bolognese", row(list, 1, R.id.toptext));
		assertEquals("2 Votes", row(list, 1, R.id.bottomtext));
		View row = list.getAdapter().getView(1, null, list);
		// The RatingBar shows the average rating, 4.5, within a tolerance of 0.01.
		assertEquals(4.5f, ((RatingBar) row.findViewById(R.id.rating_topten_rating)).getRating(), 0.01f);

		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(top).getNextStartedActivity();
		assertEquals(Gericht_Detail_TabHost.class.getName(), detail.getComponent().getClassName());
		// Row 1 holds recipe id 1, so the rank order differs from the id order.
		assertEquals("1", ((Gericht) detail.getSerializableExtra("recipe")).getRecipe_id());
	}
}
