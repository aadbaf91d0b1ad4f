package de.renvovex.cookiis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import de.renvovex.cookiis.classes.Anmeldung;

//für die erweiterte suche

public class Suche_Erweitert extends Activity {
	
	/**
	 * Stays null until the spinner's listener fires; an entry matching none of the four labels
	 * keeps the previous value.
	 */
	String sNoteRatingValue;
	EditText edt_query, edt_exclude, edt_dislike;
	Spinner spinner_note_rating;
	CheckBox chk_veg, chk_nuss, chk_saison, chk_chol, chk_alk, chk_gicht;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.suche_erweitert_layout);
        
        
        //find edittext fields
        edt_query = (EditText) findViewById(R.id.edt_suche_erweitert_query);
        edt_exclude = (EditText) findViewById(R.id.edt_suche_erweitert_exclude);
        edt_dislike = (EditText) findViewById(R.id.edt_suche_erweitert_dislike);
        
        
        //----------Spinner-Stuff----------
        spinner_note_rating = (Spinner) findViewById(R.id.spinner_erweiterte_suche_note_ratings);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
        														R.array.spinner_note_rating_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_note_rating.setAdapter(adapter);
        spinner_note_rating.setOnItemSelectedListener(new MyOnItemSelectedListener());
        //-----End Spinner Stuff--------
        
            
        chk_veg = (CheckBox) findViewById(R.id.chk_suche_erweitert_veg);
        chk_nuss = (CheckBox) findViewById(R.id.chk_suche_erweitert_nut);
        chk_saison = (CheckBox) findViewById(R.id.chk_suche_erweitert_saison);
        chk_chol = (CheckBox) findViewById(R.id.chk_suche_erweitert_chol);
        chk_alk = (CheckBox) findViewById(R.id.chk_suche_erweitert_alk);
        chk_gicht = (CheckBox) findViewById(R.id.chk_suche_erweitert_gicht);
        
        
        //wenn Nutzer nicht angemeldet ... dann diesem reichlich Platz zum freien
        //Schreiben in der Exclude zum freies Platz
        if( !Anmeldung.isAngemeldet() ) //kein User -> mehr platz
        {
        	// Only guests get the larger exclude box; a logged-in user keeps the height from the
        	// layout.
        	edt_exclude.setLines(6);
        }
        
    }//end onCreate()
	
	
	//when user clicks suchen on suche_erweitert_layout
	public void onClickSuchen(View view)
	{
		//Erfassen der edittexte
		String query = edt_query.getText().toString();
		String exclude = edt_exclude.getText().toString();
		
		
		//dislikes als freier Text, einzelne Einträge durch ";" getrennt
		String dislike = edt_dislike.getText().toString();
		
		//auslesen der checkboxen
		boolean bool_veg = chk_veg.isChecked(); 
		boolean bool_nuss = chk_nuss.isChecked();
		boolean bool_saison = chk_saison.isChecked();
		boolean bool_chol = chk_chol.isChecked();
		boolean bool_alk = chk_alk.isChecked();
		boolean bool_gicht = chk_gicht.isChecked();

		// Each selected diet ends in ";", so two boxes give "vegetarian;nut-free;" and no box
		// gives "", which the result screen treats as no diet.
		String sDiet_builder = "";
		//erzeugen der gewünschten diät als String
		if( bool_veg ) sDiet_builder += "vegetarian;";
		if( bool_nuss ) sDiet_builder += "nut-free;";
		if( bool_saison ) sDiet_builder += "seasonal;";
		if( bool_chol ) sDiet_builder += "low cholesterol;";
		if( bool_alk ) sDiet_builder += "nonalcoholic;";
		if( bool_gicht ) sDiet_builder += "gout;"; 
		
		
		//anzeigen der eigelesenen daten
		System.out.println("SUCHE ERWEITERT: Query: "+query+" with Exclude: "+exclude+" and Dislikes: "+dislike+" and Diet: "+sDiet_builder+" and Rating: "+sNoteRatingValue);
		
		//check if any query or exclude is not empty
		if( query.equals("") && exclude.equals("") )
			Toast.makeText(this, R.string.toast_noQuery, Toast.LENGTH_LONG).show();
		else
		{
			// new Intent, start new Activity
			Intent intent_searchresult = new Intent(this, Suchergebnis.class);
			//pass the query to Suchergebnis (datatype: String)
			intent_searchresult.putExtra("query", query);
			//pass the exclude to Suchergebnis (datatype: String)
			intent_searchresult.putExtra("exclude", exclude);
			//pass the dislikes to Suchergebnis (datatype: String)
			intent_searchresult.putExtra("dislike", dislike);
			//pass the NoteRating to Suchergebnis (datatype: String)
			System.out.println("NOTE RATING VALUE: "+sNoteRatingValue);
			// Sent as a String, "0" to "30", or null if the spinner never reported a selection.
			intent_searchresult.putExtra("noteRating", sNoteRatingValue);
			//pass the diet to Suchergebnis (datatype: String)
			intent_searchresult.putExtra("diet", sDiet_builder);
					
			//start the new Activity (framework puts it on top of stack)
			startActivity(intent_searchresult);
		}
	}
	
	/**
	 * Maps the spinner label to the rating the server expects: notatall 0, light 10, medium 20,
	 * heavy 30. The labels come from resources, so a string resource that no longer matches an
	 * array entry leaves the value unchanged.
	 */
	public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		    
			// getText returns a CharSequence; equals only succeeds when the array item and the
			// resource compare equal as the same CharSequence type.
			if( parent.getItemAtPosition(pos).equals( Suche_Erweitert.this.getResources().getText(R.string.notatall)) )
			{
				sNoteRatingValue = "0";
			}
			if( parent.getItemAtPosition(pos).equals( Suche_Erweitert.this.getResources().getText(R.string.light)) )
			{
				sNoteRatingValue = "10";
			}
			if( parent.getItemAtPosition(pos).equals( Suche_Erweitert.this.getResources().getText(R.string.medium)) )
			{
				sNoteRatingValue = "20";
			}
			if( parent.getItemAtPosition(pos).equals( Suche_Erweitert.this.getResources().getText(R.string.heavy)) )
			{
				sNoteRatingValue = "30";
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView parent) {
	      // Do nothing.
		}
	}
	
	//hilfe-funktion zum abrufen auf die info seite
	public void onClickHilfe(View view)
	{
		// new Intent, start new Activity
		Intent intent_hilfe = new Intent(this, HilfeAnzeigen.class);
		//pass the name of the help to show to Hilfe Inhalt
		intent_hilfe.putExtra("hilfeaufruf", HilfeAnzeigen.HILFE_ERWEITERTE_SUCHE);
		//start the new Activity (framework puts it on top of stack)
		startActivity(intent_hilfe);
	}
}
