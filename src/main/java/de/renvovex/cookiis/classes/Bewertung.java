/*
 * Holds one rating of a recipe as plain values: the author, the date as text, the comment and an
 * integer score. They are fixed once built and read only through getters. Being Serializable, a
 * rating can be passed in an Intent.
 */
package de.renvovex.cookiis.classes;

import java.io.Serializable;

/*
 * Eine Bewertung eines Rezepts, wie sie GetRatings_serv liefert
 */
public class Bewertung implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;
	private String datum;
	private String comment;
	private int bewertung;

	public Bewertung(String username, String datum, String comment, int bewertung) {
		this.username = username;
		this.datum = datum;
		this.comment = comment;
		this.bewertung = bewertung;
	}

	public String getUsername() {
		return username;
	}

	public String getDatum() {
		return datum;
	}

	public String getComment() {
		return comment;
	}

	public int getBewertung() {
		return bewertung;
	}
}
