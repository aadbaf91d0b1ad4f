/*
 * Robolectric tests for the SMS screen SmsSenden. The first test types into the text field and
 * checks the message and character counters. It then checks the toasts for a missing number and
 * for blank text, and a multipart send that ShadowSmsManager captures. The second test registers
 * the Contacts provider under the contacts authority and feeds picked-contact results back to the
 * activity. Both tests start the screen through open, which passes the text in the smsText extra.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class SmsSendenTest extends AppTest {

	/** The phone's contacts: contact 7 has one number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Only a phone-number query for contact 7 gets a row. Any other uri, selection or id gives
		 * an empty cursor that still has the NUMBER column, and the contact-8 case in
		 * pickedContactFillsTheNumber relies on that. With the phone uri, a null selection or null
		 * args would throw here.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] {Phone.NUMBER});
			if (uri.equals(Phone.CONTENT_URI) && selection.equals(Phone.CONTACT_ID + "=?") && args[0].equals("7")) {
				cursor.addRow(new Object[] {"0171 555 12"});
			}
			return cursor;
		}

		/**
		 * The other members do nothing: onCreate reports success so the provider can be set up,
		 * and writes change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Runs the activity through setup (create, start, resume, visible) with the text in the
	 * smsText extra, so its views and listeners exist before the test touches them.
	 */
	private static SmsSenden open(String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmsSenden.class).putExtra("smsText", text);
		return Robolectric.buildActivity(SmsSenden.class, intent).setup().get();
	}

	@Test
	public void countsChecksAndSendsTheText() {
		SmsSenden sms = open("1 kg tomatoes, rice");
		// The 19-character text fits one message, so the counter reads 19 out of a 145-character
		// allowance. At 150 characters it needs two messages and the allowance doubles to 290.
		assertEquals("1", ((TextView) sms.findViewById(R.id.tv_sms_messages_count)).getText().toString());
		assertEquals("19/145", ((TextView) sms.findViewById(R.id.tv_sms_signs_count)).getText().toString());
		EditText text = (EditText) sms.findViewById(R.id.edt_sms_senden_text);
		// new char[150] holds 150 NUL characters, and replacing them gives 150 x's. Typing alone
		// must update both counters, without a click.
		text.setText(new String(new char[150]).replace('\0', 'x'));
		assertEquals("2", ((TextView) sms.findViewById(R.id.tv_sms_messages_count)).getText().toString());
		assertEquals("150/290", ((TextView) sms.findViewById(R.id.tv_sms_signs_count)).getText().toString());

		// With no number entered, Send only shows a toast.
		click(sms, "Send");
		assertEquals("Please enter a phonenumber!", ShadowToast.getTextOfLatestToast());
		((EditText) sms.findViewById(R.id.edt_sms_senden_contact)).setText("0171 555 12");
		// A single space counts as no text, even though the number is now set.
		text.setText(" ");
		click(sms, "Send");
		assertEquals("Please enter a text!", ShadowToast.getTextOfLatestToast());
		// Neither rejected send finishes the activity.
		assertFalse(sms.isFinishing());

		// the phone's SMS service, which dividing the text into messages asks for its subscription
		ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
				new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getName().equals("asBinder") ? new Binder()
						: method.getReturnType() == int.class ? 1 : method.getReturnType() == boolean.class ? false : null));
		// The text is 205 characters, so it needs two parts. Splitting it goes through the proxy
		// registered above, which answers int calls with 1, boolean calls with false and asBinder
		// with a new Binder.
		text.setText("rice " + new String(new char[200]).replace('\0', 'x'));
		click(sms, "Send");
		// ShadowSmsManager records the last multipart send rather than sending it. Its parts
		// joined back must equal the field's text exactly, so nothing was trimmed or dropped.
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("0171 555 12", sent.getDestinationAddress());
		assertEquals(text.getText().toString(), String.join("", sent.getParts()));
		assertEquals(2, sent.getParts().size());
		// Only this successful send finishes the activity.
		assertTrue(sms.isFinishing());
	}

	@Test
	public void pickedContactFillsTheNumber() {
		// The provider must be registered before the activity starts, so that the lookup after a
		// pick reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		SmsSenden sms = open("rice");
		click(sms, "Contacts");
		// The Contacts button must start a pick intent, and the test reuses that intent as the
		// request when handing back results.
		Intent pick = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Contact 7 is the only id the provider answers, so its number lands in the field.
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		assertEquals("0171 555 12", ((EditText) sms.findViewById(R.id.edt_sms_senden_contact)).getText().toString());

		// Contact 8 gets an empty cursor: the field is cleared and a toast says no number was
		// found.
		shadowOf(sms).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
		assertEquals("", ((EditText) sms.findViewById(R.id.edt_sms_senden_contact)).getText().toString());
		assertEquals("No phonenumber found for contact.", ShadowToast.getTextOfLatestToast());
	}
}
