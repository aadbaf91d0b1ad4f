/*
 * Login screen: reads the username and password fields, rejects a blank field with an error
 * dialog, and otherwise shows a progress dialog while a background thread calls
 * Anmeldung.sendeAnmeldung. On the worker thread meldeAn stores the result code in
 * anmeldeErgebnis, loads favorites on success, dismisses the dialog and posts returnRes to the UI
 * thread. returnRes either saves the login state to the "UserData" preferences and closes the
 * screen, or shows the error dialog that matches the result code. The fields benutzername, pw and
 * anmeldeErgebnis are written on one thread and read on the other, in that order.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;

/** -------------------------------------------------------------------------------------------------------
 *  --- Show Anmelden Activity..
 */
public class Anmelden extends Activity {
	
	/**
	 * Created in onClickAnmelden and dismissed by the worker thread in meldeAn; null until the
	 * first login attempt.
	 */
	private ProgressDialog m_ProgressDialog = null; 
    private Runnable viewAnmelden;
    /**
     * Result code from Anmeldung.sendeAnmeldung; the worker writes it, and returnRes reads it only
     * after runOnUiThread has posted it.
     */
    String anmeldeErgebnis;
    String benutzername;
    String pw;
    
   
    EditText edt_username;
    EditText edt_pw;
    
    /**
     * Kept so the anonymous Runnables can reach the activity for dialogs, toasts and saving
     * favorites, since "this" inside them is the Runnable.
     */
    Context mContext;
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.anmelden_layout);
		
		edt_username = (EditText) findViewById(R.id.edt_anmelden_username);
		edt_pw = (EditText) findViewById(R.id.edt_anmelden_password);
		
		mContext = this;
		
	}
    
    
    
    /**
     * Click handler that closes the screen without contacting the server.
     */
    public void onClickAbbrechen(View view){
    	finish();
    }
    
    
    
    public void onClickAnmelden(View view){
    	
    	System.out.println("Anmelden gedrückt!");
    	
    	benutzername = edt_username.getText().toString();
    	pw = edt_pw.getText().toString();
    	
    	// The trimmed copies are used only for the blank check; the untrimmed benutzername and pw
    	// are sent, so " bob " is sent with its spaces while "   " counts as blank.
    	String temp_benutzername = benutzername.trim();
    	String temp_pw = pw.trim();
    	
    	
    	// A blank field stops here with a dialog; no thread and no progress dialog are started.
    	if(temp_benutzername.equals("") || temp_pw.equals("") ){
    		//Message a user that not all fields are filled out.
    		
    		final AlertDialog aD_wrongPWs = new AlertDialog.Builder(this).create();
	    	aD_wrongPWs.setTitle(getResources().getText(R.string.error));
	    	aD_wrongPWs.setMessage(getResources().getText(R.string.all_fields_required));
	    	aD_wrongPWs.setButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            	aD_wrongPWs.dismiss();
	            }
	        });
	    	aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);
	    	aD_wrongPWs.show();
    	
    	}else{
    	
    		// The Runnable reads the fields benutzername and pw when it runs, which are the values
    		// assigned just above.
    		viewAnmelden = new Runnable(){
    				public void run() {
    					System.out.println("Starte Runnable...");
    					meldeAn(benutzername, pw); 
    				}
    		};
            // Indeterminate dialog; setting it cancelable lets the user dismiss it while the
            // request keeps running.
            m_ProgressDialog = ProgressDialog.show(Anmelden.this,    
                  "Please wait...", "Logging in ...", true);
            m_ProgressDialog.setCancelable(true);
    		// The network call runs off the UI thread, and the thread name only labels it.
    		Thread thread =  new Thread(null, viewAnmelden, "MagentoBackground");
    		thread.start();
    	}
    }
    
    
    /**
     * Runs on the worker thread: it performs the blocking login, then hands the result to the UI
     * thread through returnRes.
     */
    private void meldeAn(String benutzername, String pw) {
		try{
			  // Blocking call; its result is compared by equals against the Anmeldung result
			  // constants here and in returnRes.
			  anmeldeErgebnis = Anmeldung.sendeAnmeldung(benutzername, pw);
			  // Favoriten nach erfolgreicher Anmeldung ebenfalls im Hintergrund-Thread laden
			  if(anmeldeErgebnis.equals(Anmeldung.ERROR_SUCCESS))
				  Favorite.setaL_Favorites(Anmeldung.loadFavoritesFromServer(benutzername));
			  
			  // Logs the favorites count whether or not the login succeeded.
			  Log.i("ARRAY", ""+Favorite.getaL_Favorites().size());
	          Log.i("ANMELDERGEBNIS",""+anmeldeErgebnis);
		 } catch (Exception e) {
			  // Any exception is logged and swallowed, so the dialog is still dismissed and
			  // returnRes still runs with whatever anmeldeErgebnis holds.
			  Log.e("BACKGROUND_PROC", e.getMessage());
		 }
		
		// Dismissed from the worker thread before the UI work is posted.
		m_ProgressDialog.dismiss();
        // Dialogs, toasts and finish must run on the UI thread, so the result handling is posted
        // there.
        runOnUiThread(returnRes);
    }
    
    
    // -- Runnable to get results and displays it or shows a dialog
    private Runnable returnRes = new Runnable() {
        public void run() {
        	// On success, favorites are written to a file, the login state is saved, and the
        	// screen closes.
        	if(anmeldeErgebnis.equals(Anmeldung.ERROR_SUCCESS)){
        		Favorite.saveFavoritesToFile(mContext);
        		//save login data to preferences
        		SharedPreferences SP = getSharedPreferences("UserData", 0);
			    // Mode 0 is Context.MODE_PRIVATE; the stored values are read from Anmeldung's
			    // static getters.
			    SharedPreferences.Editor editor = SP.edit();
			    editor.putBoolean("isAngemeldet", Anmeldung.isAngemeldet());
			    editor.putString("Username", Anmeldung.getUsername());
			    editor.putLong("sessionid", Anmeldung.getSessionid());
			    // commit writes synchronously, so the preferences are stored before finish runs.
			    editor.commit();
			    
        		Toast.makeText(mContext, R.string.login_seccessful, Toast.LENGTH_LONG).show();      	 	
        	 	finish();
        	}
        	
        	// Each remaining code shows its own error dialog and leaves the screen open, so the
        	// user can correct the input and try again.
        	if(anmeldeErgebnis.equals(Anmeldung.ERROR_WRONG_USER_PW)){
        		final AlertDialog aD_wrongPWs = new AlertDialog.Builder(mContext).create();
    	    	aD_wrongPWs.setTitle(getResources().getText(R.string.error));
    	    	aD_wrongPWs.setMessage(getResources().getText(R.string.wrong_username_pw));
    	    	aD_wrongPWs.setButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	aD_wrongPWs.dismiss();
    	            }
    	        });
    	    	aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);
    	    	aD_wrongPWs.show();
        	}
        	else if(anmeldeErgebnis.equals(Anmeldung.ERROR_BANNED)){
        		final AlertDialog aD_wrongPWs = new AlertDialog.Builder(mContext).create();
    	    	aD_wrongPWs.setTitle(getResources().getText(R.string.error));
    	    	aD_wrongPWs.setMessage(getResources().getText(R.string.user_banned));
    	    	aD_wrongPWs.setButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	aD_wrongPWs.dismiss();
    	            }
    	        });
    	    	aD_wrongPWs.setIcon(android.R.drawable.ic_dialog_alert);
    	    	aD_wrongPWs.show();
        	}
        	else if(anmeldeErgebnis.equals(Anmeldung.ERROR_UNKOWN)){
        		final AlertDialog aD_serverError = new AlertDialog.Builder(mContext).create();
        		aD_serverError.setTitle(getResources().getText(R.string.error));
        		aD_serverError.setMessage(getResources().getText(R.string.login_server_error));
        		aD_serverError.setButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
    	            public void onClick(DialogInterface dialog, int which) {
    	            	aD_serverError.dismiss();
    	            }
    	        });
    	    	aD_serverError.setIcon(android.R.drawable.ic_dialog_alert);
    	    	aD_serverError.show();
        	}
        }
    };
    
    
    
}
