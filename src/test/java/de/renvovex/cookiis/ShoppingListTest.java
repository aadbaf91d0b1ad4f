/*
 * Checks the shopping list screen. Clicks tick items both in the shared ShoppingList_Item list and
 * in the row views, and one button toggles them all. The SMS gets the unticked items, and
 * deletions reach both the list and its file.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Checkable;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.renvovex.cookiis.classes.ShoppingList_Item;

public class ShoppingListTest extends AppTest {

	/**
	 * Reads the stored flag, not the view, so the checks see what the model keeps.
	 */
	private static boolean ticked(int position) {
		return ShoppingList_Item.getaL_ShoppingList_Items().get(position).isSelected();
	}

	@Test
	public void ticksSelectsDeletesAndSendsTheList() {
		loggedIn("anna");
		// One string split on semicolons gives four items: 0 onions, 1 tomatoes, 2 basil, 3 rice.
		ShoppingList_Item.addShoppingList_ItemString("2 onions;1 kg tomatoes;basil;rice");
		ShoppingList shopping = Robolectric.setupActivity(ShoppingList.class);
		ListView list = shopping.getListView();

		shadowOf(list).performItemClick(1);
		assertTrue(ticked(1));
		assertTrue(((Checkable) list.getAdapter().getView(1, null, list)).isChecked());
		// Both the row and the checkbox inside it report checked, because the row passes its state
		// on to the checkbox.
		assertTrue(((Checkable) list.getAdapter().getView(1, null, list).findViewById(R.id.listitem_shoppinglist_checkbox)).isChecked());
		shadowOf(list).performItemClick(1);
		assertFalse(ticked(1));

		// Pressed with nothing ticked, it ticks every item; pressed again, it clears them all.
		click(shopping, "Select / deselect all");
		assertTrue(ticked(0) && ticked(3));
		click(shopping, "Select / deselect all");
		assertFalse(ticked(0) || ticked(3));

		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(2);
		click(shopping, "Send as SMS");
		Intent sms = shadowOf(shopping).getNextStartedActivity();
		assertEquals(SmsSenden.class.getName(), sms.getComponent().getClassName());
		// With items 0 and 2 ticked, the text holds the other two joined by ", ", so the SMS
		// carries what is still unticked.
		assertEquals("1 kg tomatoes, rice", sms.getStringExtra("smsText"));

		click(shopping, "Delete selected");
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(4, ShoppingList_Item.getaL_ShoppingList_Items().size());
		click(shopping, "Delete selected");
		answer(AlertDialog.BUTTON_POSITIVE);
		// Deleting the ticked items 0 and 2 leaves tomatoes first, then rice.
		assertEquals(2, ShoppingList_Item.getaL_ShoppingList_Items().size());
		assertEquals("1 kg tomatoes", ShoppingList_Item.getaL_ShoppingList_Items().get(0).getZutat());
		ShoppingList_Item.loadShoppingList_ItemsFromFile(shopping);
		assertEquals(2, ShoppingList_Item.getaL_ShoppingList_Items().size());

		click(shopping, "Delete all");
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, ShoppingList_Item.getaL_ShoppingList_Items().size());
		assertEquals(0, shopping.getListView().getAdapter().getCount());
	}
}
