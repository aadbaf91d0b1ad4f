package de.renvovex.cookiis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import mycookies.MyCookiesServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import de.renvovex.cookiis.classes.Anmeldung;
import de.renvovex.cookiis.classes.Favorite;
import de.renvovex.cookiis.classes.Gericht;
import de.renvovex.cookiis.classes.Server;
import de.renvovex.cookiis.classes.ShoppingList_Item;

/**
 * Base of the app's tests: the backend stand-in on 127.0.0.1:8080, and what a user does on a screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.ShadowSdkSandboxActivityAuthority.class)
public abstract class AppTest {

	/**
	 * One backend for all test classes in the JVM. null means none is running.
	 */
	static MyCookiesServer server;

	/** Lets an ActivityGroup start its children on SDK 35, where Robolectric can't answer this question. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// false makes every intent count as an ordinary activity intent.
			return false;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		// Every subclass's @BeforeClass calls this, and the null check keeps it to one server.
		if (server == null) {
			server = new MyCookiesServer(Paths.get("stubs/data"));
			server.start("127.0.0.1", 8080);
		}
	}

	/**
	 * Runs the action while the backend leaves each request to this servlet unanswered until the app gives up
	 * after three seconds, and gives the milliseconds until that request came in, the main looper running meanwhile.
	 */
	static long whileServerHolds(String servlet, Runnable action) throws Exception {
		// The backend moves to 8081 so the socket below can take 8080, the port the app connects
		// to.
		server.stop();
		server.start("127.0.0.1", 8081);
		int timeout = Server.NetworkConnectionTimeout_ms;
		// A short timeout lets the held request fail within the test. The old value is put back in
		// finally.
		Server.NetworkConnectionTimeout_ms = 3000;
		CountDownLatch held = new CountDownLatch(1);
		ServerSocket front = new ServerSocket(8080, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			try {
				// Loops until front.close() makes accept throw, which ends this thread.
				while (true) {
					Socket client = front.accept();
					// One thread per connection, so a held request never blocks the others.
					new Thread(() -> pass(client, servlet, held)).start();
				}
			} catch (IOException closed) {
			}
		});
		acceptor.start();
		try {
			long start = System.currentTimeMillis();
			action.run();
			// Time is taken when the held request arrives. action.run() returns before that only
			// if it does not wait for the answer.
			waitFor(() -> held.getCount() == 0);
			return System.currentTimeMillis() - start;
		} finally {
			// Closing first ends the acceptor and frees 8080 before the backend moves back onto
			// it.
			front.close();
			acceptor.join();
			Server.NetworkConnectionTimeout_ms = timeout;
			server.stop();
			server.start("127.0.0.1", 8080);
		}
	}

	/** Hands one connection on to the backend on port 8081, or holds it if its request goes to the servlet. */
	private static void pass(Socket client, String servlet, CountDownLatch held) {
		try (Socket app = client; Socket backend = new Socket("127.0.0.1", 8081)) {
			// The servlet name is looked for only in the bytes of this first read, at most 8192.
			byte[] head = new byte[8192];
			int length = app.getInputStream().read(head);
			// ISO-8859-1 maps each byte to one char, so any request decodes without error.
			if (new String(head, 0, length, StandardCharsets.ISO_8859_1).contains(servlet)) {
				held.countDown();
				// Blocks until the app drops the connection after its timeout. No answer is ever
				// sent.
				app.getInputStream().read();
				return;
			}
			// The bytes already read go out first. The rest of the request is copied on its own
			// thread while this thread copies the answer back.
			backend.getOutputStream().write(head, 0, length);
			new Thread(() -> {
				try {
					app.getInputStream().transferTo(backend.getOutputStream());
				} catch (IOException closed) {
				}
			}).start();
			// Returns when the backend closes. try-with-resources then closes both sockets.
			backend.getInputStream().transferTo(app.getOutputStream());
		} catch (IOException closed) {
		}
	}

	/** The state Startseite leaves on a fresh install: logged out, empty favourites and shopping list. */
	static void loggedOut() {
		Anmeldung.Abmelden();
		Favorite.setaL_Favorites(new ArrayList<Favorite>());
		ShoppingList_Item.setaL_ShoppingList_Items(new ArrayList<ShoppingList_Item>());
	}

	/** The login Startseite and Anmelden keep between starts. */
	static SharedPreferences prefs() {
		// Mode 0 is Context.MODE_PRIVATE.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserData", 0);
	}

	static void loggedIn(String username) {
		// Lists are cleared first. The login is set locally, without asking the server.
		loggedOut();
		Anmeldung.setAngemeldet(true);
		Anmeldung.setUsername(username);
	}

	static Gericht recipe(String id, String name, String ingredients, String category) {
		// The preparation holds HTML, and the detail screen shows it as the plain text Cook it.
		return new Gericht(id, name, ingredients, "<b>Cook</b> it.", category);
	}

	/** Opens the recipe as a list screen does, and starts the tab with this tag inside its host. */
	static <T extends Activity> T tab(Class<T> type, String tag, Gericht gericht) {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Gericht_Detail_TabHost.class).putExtra("recipe", gericht);
		Gericht_Detail_TabHost host = Robolectric.buildActivity(Gericht_Detail_TabHost.class, open).setup().get();
		TabHost tabHost = host.getTabHost();
		// The spec's intent must name the expected class. The activity is then built from that
		// intent with the host as parent, as the tab host would start it.
		Intent intent = shadowOf(shadowOf(tabHost).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setParent(host);
		return controller.setup().get();
	}

	/** The text of a view in a list row, as the list's adapter draws it. */
	static String row(ListView list, int position, int id) {
		// A null convertView makes the adapter inflate a fresh row.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Runs the main looper until the condition holds, while the screens load on their own threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// At most 400 rounds of idling plus 10 ms, about four seconds, then one last idle and
		// check.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	static Button button(View view, String text) {
		// Depth-first: the first button whose whole text matches wins.
		if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
			return (Button) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			Button found = button(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog on screen now, or null. */
	static AlertDialog dialog() {
		// The latest dialog may already be dismissed, so only one still showing counts.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** Waits for a dialog other than a progress dialog and gives its message. */
	static String dialogMessage() throws InterruptedException {
		// Progress dialogs are passed over, since they show while a request is running.
		waitFor(() -> dialog() != null && !(dialog() instanceof ProgressDialog));
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Taps a button of the dialog on screen: AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. */
	static void answer(int which) {
		// The idle runs the work the click posted before the test goes on.
		dialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button with this text on the screen, as the layout binds it. */
	static void click(Activity activity, String text) {
		button(activity.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
