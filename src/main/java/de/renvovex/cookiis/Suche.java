/*
 * Search form that passes the query and exclude text unchanged to Suchergebnis as the "query" and
 * "exclude" extras. When Anmeldung reports no login, the exclude field is made six lines tall.
 */
package de.renvovex.cookiis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;

public class Suche extends Activity{
	
	EditText edt_query;
	EditText edt_exclude;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suche_layout);
		
		edt_query = (EditText)findViewById(R.id.edt_query);
		edt_exclude = (EditText)findViewById(R.id.edt_exclude);
		
		if(!Anmeldung.isAngemeldet()){
			edt_exclude.setLines(6);
			
		}
		
	}
	
	/**
	 * Methode fuer OnClick-Event des Suchen-Buttons
	 * prueft, ob Suchkriterien eigegeben wurden und 
	 * startet dann ggf. die Suche
	 * @param v
	 */
	public void onClickSuchen(View v){
		
		String query = edt_query.getText().toString();
		String exclude = edt_exclude.getText().toString();
		
		System.out.println("Query: "+query+" with Exclude: "+exclude);
		
		//Pruefe, ob Eingaben getaetigt wurden
		
		if(query.equals("") && exclude.equals("")){
			
			// The search is refused only when both fields are exactly empty. Either field alone is
			// enough, and whitespace counts as input because nothing is trimmed.
			Toast.makeText(this, R.string.toast_noQuery, Toast.LENGTH_LONG).show();
			
		}
		else
		{
			Intent intent_searchresult = new Intent(Suche.this, Suchergebnis.class);
			intent_searchresult.putExtra("query", query);
			intent_searchresult.putExtra("exclude", exclude);
			startActivity(intent_searchresult);
			
		}	
		
	}
	
	public void onClickHilfe(View v){
		Intent intent_hilfe = new Intent(Suche.this, HilfeAnzeigen.class);
		intent_hilfe.putExtra("hilfeaufruf", HilfeAnzeigen.HILFE_SUCHE);
		startActivity(intent_hilfe);
 		
	}
	
}
