/*
 * Shows a help page in a WebView. The caller passes one of the HILFE_ constants as the int extra
 * "hilfeaufruf", and each value from 1 to 6 loads the matching Server help URL with JavaScript
 * enabled.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import de.renvovex.cookiis.classes.Server;

public class HilfeAnzeigen extends Activity {
	WebView webview;
	/**
	 * Stays 0 when the extra is absent; 0 matches no constant, so no page is loaded and the
	 * WebView stays empty.
	 */
	int hilfeaufruf;
	
	// Werte für different html Files.
	public static final int HILFE_SUCHE = 1;
	public static final int HILFE_ERWEITERTE_SUCHE = 2;
	public static final int HILFE_REGISTRIEREN = 3;
	public static final int HILFE_SUCHERGEBNIS = 4;
	public static final int HILFE_SENDE_SMS = 5;
	public static final int HILFE_SHOPPING_LIST = 6;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.hilfe_layout);
	    
	    // Hilfe Activity displayed HTML
	    webview = (WebView) findViewById(R.id.hilfe_webview);
	    webview.getSettings().setJavaScriptEnabled(true);
		
	    if(getIntent().hasExtra("hilfeaufruf"))
	    {
	    	hilfeaufruf = getIntent().getExtras().getInt("hilfeaufruf");
	    }
	    
	    //Lade passendes Html-File
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_SUCHE)
	    {
		    webview.loadUrl(Server.URL_HILFE_SUCHE);
	    }
	    
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_ERWEITERTE_SUCHE)
	    {
	    	webview.loadUrl(Server.URL_HILFE_ERWEITERTE_SUCHE);
	    }
	    
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_REGISTRIEREN)
	    {
	    	webview.loadUrl(Server.URL_HILFE_REGISTER);
	    }
	    
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_SUCHERGEBNIS)
	    {
	    	webview.loadUrl(Server.URL_HILFE_SUCHERGEBNIS);
	    }
	    
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_SENDE_SMS)
	    {
	    	webview.loadUrl(Server.URL_HILFE_SENDSMS);
	    }
	    
	    if(hilfeaufruf == HilfeAnzeigen.HILFE_SHOPPING_LIST)
	    {
	    	webview.loadUrl(Server.URL_HILFE_SHOPPINGLIST);
	    }
	}
}
