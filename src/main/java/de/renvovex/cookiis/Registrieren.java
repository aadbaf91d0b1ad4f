/*
 * Collects registration input from four text fields and checks it on the UI thread. Only when
 * every check passes does it post the data to the registration service from a background thread.
 * onClickSenden takes one of three paths: a dialog for a blank field, a dialog for mismatched
 * passwords, or a progress dialog while sendeRegistrierung runs. The network result comes back
 * through runOnUiThread, which either swaps in the success layout or shows an error dialog.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import de.renvovex.cookiis.classes.Server;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class Registrieren extends Activity{

	EditText edt_username; 
	EditText edt_email; 
	EditText edt_pw; 
	EditText edt_pw_repeat;
	/**
	 * Held as a field so the background thread can dismiss the progress dialog that onClickSenden
	 * opened, once the request returns.
	 */
	private ProgressDialog m_ProgressDialog = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registrieren_userinput_layout);

		edt_username = (EditText) findViewById(R.id.edt_register_username);
		edt_email = (EditText) findViewById(R.id.edt_register_email);
		edt_pw = (EditText) findViewById(R.id.edt_register_password);
		edt_pw_repeat = (EditText) findViewById(R.id.edt_register_password_repeat);
	}

	public void onClickAbbrechen(View v){
		finish();
	}

	public void onClickFinish(View v){
		finish();
	}

	public void onClickSenden(View v) {	

		String benutzername = edt_username.getText().toString();
		String email = edt_email.getText().toString();
		String pw = edt_pw.getText().toString();
		String pw_repeat = edt_pw_repeat.getText().toString();
		
		//Prüfe, ob Benutzername, Email und PW eingegeben wurde
		String temp_benutzername = benutzername.trim();
		String temp_email = email.trim();
		String temp_pw = pw.trim();
		
		// Emptiness is tested on trimmed copies, so a field holding only spaces counts as blank; a
		// password of "   " trims to "" and shows this dialog.
		if(temp_benutzername.equals("") || temp_email.equals("") || temp_pw.equals("")){
			AlertDialog aD_wrongPWs = new AlertDialog.Builder(Registrieren.this).create();

			aD_wrongPWs.setTitle("Fehler");
			aD_wrongPWs.setMessage("Bitte alle Felder ausfüllen!");
			aD_wrongPWs.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					aD_wrongPWs.dismiss();
				}
			});
			aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);
			aD_wrongPWs.show();
		} else if (!pw.equals(pw_repeat)) {
			final AlertDialog aD_wrongPWs = new AlertDialog.Builder(Registrieren.this).create();

			aD_wrongPWs.setTitle("Fehler");
			aD_wrongPWs.setMessage("Die eingegebenen Passwörter stimmen nicht überein!");
			aD_wrongPWs.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					aD_wrongPWs.dismiss();
				}
			});
			aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);

			aD_wrongPWs.show();
		} else {
			// Alles korrekt ausgefüllt -> sende Daten über Netzwerk an
			// Webservice, im Hintergrund-Thread
			m_ProgressDialog = ProgressDialog.show(Registrieren.this,
					"Please wait...", "Registering ...", true);
			// The request runs off the UI thread because client.execute blocks until a response
			// arrives or a timeout expires.
			new Thread(null, new Runnable() {
				public void run() {
					final boolean erfolgreich = sendeRegistrierung(benutzername, email, pw);
					m_ProgressDialog.dismiss();
					// Layout changes and dialogs must happen on the UI thread, so the outcome is
					// handed back here.
					runOnUiThread(new Runnable() {
						public void run() {
							// On success the activity stays open but shows the success layout in
							// place of the form.
							if (erfolgreich) {
								// Nun auf erfolgsseite weiterleiten
								setContentView(R.layout.registrieren_erfolg_layout);
							} else {
								final AlertDialog aD_wrongPWs = new AlertDialog.Builder(
										Registrieren.this).create();

								aD_wrongPWs.setTitle("Fehler");
								aD_wrongPWs
										.setMessage("Ein Fehler ist aufgetreten! Bitte versuchen Sie es später noch einmal!");
								aD_wrongPWs.setButton("OK", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										aD_wrongPWs.dismiss();
									}
								});
								aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);

								aD_wrongPWs.show();

							}
						}
					});
				}
			}, "MagentoBackground").start();
		}
	}

	/**
	 * @param benutzername
	 * @param email
	 * @param passwort
	 * @return ob registrierung erfolgreich oder nicht
	 */
	public boolean sendeRegistrierung(String benutzername, String email,
			String passwort) {

		// Stays false unless a response body arrives and matches, so a null entity or any
		// exception also reports failure.
		boolean result = false;

		try {

			System.out.println("Try sendeRegistrierung...");
			
			HttpParams httpparams = new BasicHttpParams();

			// Set timeout
			HttpConnectionParams.setConnectionTimeout(httpparams,
					Server.NetworkConnectionTimeout_ms);
			// The same constant limits both connecting and waiting for data, so a stalled server
			// ends the attempt instead of holding the thread indefinitely.
			HttpConnectionParams.setSoTimeout(httpparams,
					Server.NetworkConnectionTimeout_ms);

			HttpClient client = new DefaultHttpClient(httpparams);

			HttpPost post = new HttpPost(Server.URL_REGISTRIEREN);

			// Füge benötigte Daten an
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("username", benutzername));            // gefragte Namen gesetzt     
			params.add(new BasicNameValuePair("email", email));	
			params.add(new BasicNameValuePair("password", passwort)); 
			params.add(new BasicNameValuePair("device", "android"));		// immer Android
			
			// The four pairs are sent as a UTF-8 form body, so characters such as umlauts in the
			// username survive the encoding.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");

			post.setEntity(ent);
			HttpResponse responsePOST = client.execute(post);
			HttpEntity resEntity = responsePOST.getEntity();
			if (resEntity != null) {
				String responsestring = EntityUtils.toString(resEntity);
				Log.i("RESPONSE", responsestring);
				// Success is decided by the body text alone, not the HTTP status; any body
				// containing the substring "erfolg", such as "erfolgreich", yields true.
				if (responsestring.contains("erfolg"))
					result = true;
				else 
					result = false;
			}
		} catch (Exception e) {
			System.out.println("Catch... alert..?");

			e.printStackTrace();
		}

		return result;

	}

}
