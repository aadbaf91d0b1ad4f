/*
 * Drives the registration screen against the local server. A new name must register and then be
 * able to log in. An empty field, differing passwords, a taken name and an unanswered request each
 * end in an error dialog.
 */
package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.renvovex.cookiis.classes.Anmeldung;

public class RegistrierenTest extends AppTest {

	private static Registrieren register(String username, String password, String repeat) {
		// The email is built from the name, so each account gets its own address.
		Registrieren registrieren = Robolectric.setupActivity(Registrieren.class);
		((EditText) registrieren.findViewById(R.id.edt_register_username)).setText(username);
		((EditText) registrieren.findViewById(R.id.edt_register_email)).setText(username + "@example.org");
		((EditText) registrieren.findViewById(R.id.edt_register_password)).setText(password);
		((EditText) registrieren.findViewById(R.id.edt_register_password_repeat)).setText(repeat);
		click(registrieren, "Register");
		return registrieren;
	}

	@Test
	public void newUserIsRegisteredAndCanLogIn() throws Exception {
		Registrieren registrieren = register("carla", "pasta", "pasta");

		// On success the form is replaced by a view with a Finish button, so the username field
		// disappears and no dialog shows.
		waitFor(() -> registrieren.findViewById(R.id.edt_register_username) == null);
		assertNull(dialog());
		assertNotNull(button(registrieren.getWindow().getDecorView(), "Finish"));
		// Logging in with the new credentials shows that the account exists on the server.
		assertEquals(Anmeldung.ERROR_SUCCESS, Anmeldung.sendeAnmeldung("carla", "pasta"));
	}

	@Test
	public void emptyFieldDifferentPasswordsAndTakenNameEachGiveTheirDialog() throws Exception {
		register("dora", "", "");
		assertEquals("Bitte alle Felder ausfüllen!", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		register("dora", "pasta", "pesto");
		assertEquals("Die eingegebenen Passwörter stimmen nicht überein!", dialogMessage());
		answer(AlertDialog.BUTTON_POSITIVE);

		Registrieren registrieren = register("anna", "pasta", "pasta");
		// The name anna is already taken, so the server refuses it and the form stays for another
		// try.
		assertEquals("Ein Fehler ist aufgetreten! Bitte versuchen Sie es später noch einmal!", dialogMessage());
		assertNotNull(registrieren.findViewById(R.id.edt_register_username));
		answer(AlertDialog.BUTTON_POSITIVE);

		// the screen stays responsive while the server is slow, and then tells of the failure
		assertTrue(whileServerHolds("UserRegistration_serv", () -> register("erik", "pasta", "pasta")) < 2000);
		assertEquals("Ein Fehler ist aufgetreten! Bitte versuchen Sie es später noch einmal!", dialogMessage());
	}
}
