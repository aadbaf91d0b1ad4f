/*
 * Composes an SMS and sends it through SmsManager. The text can be prefilled from the "smsText"
 * extra, and the number can come from a contact chosen in the system contact picker. A TextWatcher
 * on the text field drives the message and character counters and enables the send button only
 * while the text is non-empty. onClickContacts starts the picker, and onActivityResult looks up
 * the chosen contact's first phone number and writes it into the number field.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SmsSenden extends Activity{

	private static final int CONTACT_PICKER_RESULT = 1001;

	EditText edt_telefonnummer;
	EditText edt_smsText;
	TextView tv_message_count;
	TextView tv_signs_count;
	Button btn_send;
	
	String smsText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_senden_layout);

		edt_telefonnummer = (EditText)findViewById(R.id.edt_sms_senden_contact);
		edt_smsText = (EditText)findViewById(R.id.edt_sms_senden_text);
		// The watcher is attached before the extra's text is set below, so prefilled text already
		// updates the counters and the send button.
		edt_smsText.addTextChangedListener(mTextEditorWatcher);
		
		tv_message_count = (TextView)findViewById(R.id.tv_sms_messages_count);
		tv_signs_count = (TextView)findViewById(R.id.tv_sms_signs_count);
		
		btn_send = (Button)findViewById(R.id.btn_sms_senden_send);
		
		if(getIntent().hasExtra("smsText")){
			
			//hole Text aus Extras und setze in Textfeld
			smsText = getIntent().getExtras().getString("smsText");
			
			edt_smsText.setText(smsText);
		}

	}
	
	private final TextWatcher mTextEditorWatcher = new TextWatcher() {
	    public void beforeTextChanged(CharSequence s, int start, int count,
	            int after) {
	    	//NADA
	    }

	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	        
	    	// These counts are for display only; the actual split is done by divideMessage at send
	    	// time. For 146 characters this gives 146/146+1 = 2 messages and shows "146/290"; for
	    	// 0 characters it gives 1 message and "0/145", and the button is disabled.
	    	int messages = s.length()/146+1;
	    	
	    	tv_message_count.setText(String.valueOf(messages));
	    	tv_signs_count.setText(String.valueOf(s.length())+"/"+String.valueOf(messages*145));
	    	
	    	if(s.length()>0)
	    		btn_send.setEnabled(true);
	    	else
	    		btn_send.setEnabled(false);
	    }

	    public void afterTextChanged(Editable s) {
	    	//NADA
	    }
	};

	public void onClickContacts(View v){
		
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	public void onClickSend(View v) {

		String smsNumber = edt_telefonnummer.getText().toString();
		String smsText = edt_smsText.getText().toString();

		String smsNumber_temp = smsNumber.trim();
		String smsText_temp = smsText.trim();
		
		// Both checks use trimmed copies, so whitespace-only input is refused, but the untrimmed
		// number and text are what get sent.
		if (smsNumber_temp.length() == 0) {
			Toast.makeText(this, "Please enter a phonenumber!",
					Toast.LENGTH_LONG).show();
			edt_telefonnummer.requestFocus();
		} else if (smsText_temp.length() == 0) {
			Toast.makeText(this, "Please enter a text!", Toast.LENGTH_LONG).show();
			edt_smsText.requestFocus();
		} else {
			SmsManager smsManager = SmsManager.getDefault();
			// divideMessage splits text too long for one SMS into parts. With null sent and
			// delivery intents no outcome is reported back, so the toast below only means the
			// message was handed over for sending.
			smsManager.sendMultipartTextMessage(smsNumber, null, smsManager.divideMessage(smsText), null, null);

			Toast.makeText(this, "SMS was send", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	public void onClickCancel(View v) {
		finish();
	}
	
	public void onClickHilfe(View v){
		Intent intent_hilfe = new Intent(SmsSenden.this, HilfeAnzeigen.class);
		intent_hilfe.putExtra("hilfeaufruf", HilfeAnzeigen.HILFE_SENDE_SMS);
		startActivity(intent_hilfe);
 		
	}

	protected void onActivityResult(int requestCode, int resultCode,  Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CONTACT_PICKER_RESULT:
				String smsNummer = "";
				Cursor cursor = null;
				try {
					//Get the URI that points to the selected contact
					Uri result = data.getData();
					Log.v("SENDSMS", "Got a contact result: " + result.toString());

					//Get the contact id from the Uri
					String id = result.getLastPathSegment();

					//query for the phone numbers for the selected contact
					cursor = getContentResolver().query(
							Phone.CONTENT_URI, 
							null,
							Phone.CONTACT_ID + "=?", 
							new String[]{id}, 
							null);
					int numberIdx = cursor.getColumnIndex(Phone.NUMBER);

					// When a contact has several numbers, only the first row returned is used.
					if (cursor.moveToFirst()){
						smsNummer = cursor.getString(numberIdx);
						Log.v("SENDSMS", "Got Phonenumber: " + smsNummer);
					} else {
						Log.w("SENDSMS", "No results");
					}
				} catch(Exception e) {
					Log.e("SENDSMS", "Failed to get Phonenumber", e);
				} finally {
					if (cursor != null) {
						cursor.close();
					}
					// Placed in finally so the field is overwritten even after a failed lookup; an
					// empty result clears the field and triggers the toast below.
					edt_telefonnummer.setText(smsNummer);

					if(smsNummer.length() == 0){
						Toast.makeText(this, "No phonenumber found for contact.", Toast.LENGTH_LONG).show();
					}
				}


			}
		} else {
			Log.w("SENDSMS", "Warning: activity result not ok");
		}
	}

}
