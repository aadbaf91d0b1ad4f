/*
 * Stand-in for the app's backend, the myCookies web app whose servlets the app posts its forms to.
 * The real server can't be had here; this one answers each servlet from the data in
 * stubs/data/data.json and keeps what the app posts (users, ratings, favourites) in memory.
 * Start it alone: see README.md.
 */
package mycookies;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCookiesServer {

	private final Path dataDir;
	private final Map<String, JSONObject> recipes = new LinkedHashMap<>();
	private final Map<String, JSONObject> users = new HashMap<>();
	private final Map<String, Map<String, JSONObject>> favorites = new HashMap<>();
	private final List<JSONObject> ratings = new ArrayList<>();
	private final AtomicLong sessions = new AtomicLong(System.currentTimeMillis());
	private HttpServer http;

	public MyCookiesServer(Path dataDir) throws IOException, JSONException {
		this.dataDir = dataDir;
		JSONObject data = new JSONObject(Files.readString(dataDir.resolve("data.json")));
		JSONArray r = data.getJSONArray("recipes");
		for (int i = 0; i < r.length(); i++) {
			recipes.put(r.getJSONObject(i).getString("id"), r.getJSONObject(i));
		}
		JSONArray u = data.getJSONArray("users");
		for (int i = 0; i < u.length(); i++) {
			JSONObject user = u.getJSONObject(i);
			users.put(user.getString("username"), user);
			Map<String, JSONObject> favs = favoritesOf(user.getString("username"));
			JSONArray ids = user.optJSONArray("favorites");
			for (int j = 0; ids != null && j < ids.length(); j++) {
				favs.put(ids.getString(j), recipeJson(recipes.get(ids.getString(j))));
			}
		}
		JSONArray b = data.getJSONArray("ratings");
		for (int i = 0; i < b.length(); i++) {
			ratings.add(b.getJSONObject(i));
		}
	}

	public static void main(String[] args) throws Exception {
		String host = args.length > 0 ? args[0] : "127.0.0.1";
		new MyCookiesServer(Paths.get(args.length > 1 ? args[1] : "stubs/data")).start(host, 8080);
		System.out.println("myCookies stand-in listening on http://" + host + ":8080/myCookies/");
	}

	public void start(String host, int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(host, port), 0);
		http.createContext("/myCookies/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String answer;
		String type = "text/plain; charset=UTF-8";
		try {
			String path = ex.getRequestURI().getPath().substring("/myCookies/".length());
			if (path.startsWith("WebContent/HTMLs/")) {
				Path page = dataDir.resolve("HTMLs").resolve(Paths.get(path).getFileName());
				if (!Files.exists(page)) {
					send(ex, 404, "text/plain", "not found");
					return;
				}
				answer = Files.readString(page);
				type = "text/html; charset=UTF-8";
			} else {
				answer = servlet(path, form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				if (answer == null) {
					send(ex, 404, "text/plain", "not found");
					return;
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain", String.valueOf(e));
			return;
		}
		send(ex, 200, type, answer);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> result = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			result.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return result;
	}

	private synchronized String servlet(String name, Map<String, String> f) throws JSONException {
		switch (name) {
		case "UserRegistration_serv":
			return register(f.getOrDefault("username", ""), f.getOrDefault("email", ""), f.getOrDefault("password", ""));
		case "UserLogin_serv":
			return login(f.getOrDefault("username", ""), f.getOrDefault("password", ""));
		case "GetFavorites_serv":
			return new JSONArray(favoritesOf(f.getOrDefault("username", "")).values()).toString();
		case "SyncFavs_serv":
			return syncFavorites(f.getOrDefault("username", ""), new JSONArray(f.getOrDefault("favorites", "[]")));
		case "GetQueryResult_serv":
			return query(f).toString();
		case "GetRatings_serv":
			return ratings(f.getOrDefault("act", ""), f.getOrDefault("recipe_id", ""));
		case "SaveRating_serv":
			return saveRating(f);
		case "GetTopTen_serv":
			return topTen().toString();
		case "BrowseRecipes_serv":
			return browse(f.getOrDefault("act", ""), f.getOrDefault("attribute", ""), f.getOrDefault("value", ""));
		default:
			return null;
		}
	}

	private String register(String username, String email, String password) throws JSONException {
		if (username.isEmpty() || password.isEmpty() || users.containsKey(username)) {
			return "Fehler: Benutzername vergeben oder ungueltig";
		}
		users.put(username, new JSONObject().put("username", username).put("email", email).put("password", password));
		return "Registrierung erfolgreich";
	}

	private String login(String username, String password) throws JSONException {
		JSONObject user = users.get(username);
		if (user == null || !user.getString("password").equals(password)) {
			return new JSONObject().put("error_code", "E101").toString();
		}
		if (user.optBoolean("banned")) {
			return new JSONObject().put("error_code", "E102").toString();
		}
		return new JSONObject().put("error_code", "E100").put("sessionid", sessions.incrementAndGet()).toString();
	}

	private Map<String, JSONObject> favoritesOf(String username) {
		return favorites.computeIfAbsent(username, k -> new LinkedHashMap<>());
	}

	private String syncFavorites(String username, JSONArray sent) throws JSONException {
		Map<String, JSONObject> favs = favoritesOf(username);
		for (int i = 0; i < sent.length(); i++) {
			JSONObject fav = sent.getJSONObject(i);
			favs.putIfAbsent(fav.getString("recipe_id"), new JSONObject()
					.put("recipe_id", fav.getString("recipe_id"))
					.put("recipe_name", fav.getString("recipe_name"))
					.put("recipe_ingredients", fav.getString("recipe_ingredients"))
					.put("recipe_preparation", fav.getString("recipe_preparation"))
					.put("recipe_categorie", fav.getString("recipe_category")));
		}
		return new JSONArray(favs.values()).toString();
	}

	/** A recipe in the form the app reads: recipe_id, recipe_name, recipe_ingredients, recipe_preparation, recipe_categorie. */
	private static JSONObject recipeJson(JSONObject recipe) throws JSONException {
		return new JSONObject()
				.put("recipe_id", recipe.getString("id"))
				.put("recipe_name", recipe.getString("name"))
				.put("recipe_ingredients", recipe.getString("ingredients"))
				.put("recipe_preparation", recipe.getString("preparation"))
				.put("recipe_categorie", recipe.getString("category"));
	}

	private static List<String> words(String text, String separators) {
		List<String> result = new ArrayList<>();
		for (String w : text.toLowerCase(Locale.ROOT).split(separators)) {
			if (!w.trim().isEmpty()) {
				result.add(w.trim());
			}
		}
		return result;
	}

	private JSONArray query(Map<String, String> f) throws JSONException {
		List<String> wanted = words(f.getOrDefault("ingredients", ""), "[\\s,;]+");
		List<String> forbidden = words(f.getOrDefault("forbidden", ""), "[\\s,;]+");
		List<String> dislikes = words(f.getOrDefault("exclude", ""), ";");
		List<String> diet = words(f.getOrDefault("diet", ""), ";");
		boolean byRating = !f.getOrDefault("noteRating", "").isEmpty() && Integer.parseInt(f.get("noteRating")) > 0;

		List<JSONObject> matches = new ArrayList<>();
		Map<JSONObject, Integer> hits = new HashMap<>();
		for (JSONObject recipe : recipes.values()) {
			String text = (recipe.getString("name") + " " + recipe.getString("ingredients")).toLowerCase(Locale.ROOT);
			int hit = 0;
			for (String w : wanted) {
				if (text.contains(w)) {
					hit++;
				}
			}
			boolean ok = wanted.isEmpty() || hit > 0;
			for (String w : forbidden) {
				ok &= !text.contains(w);
			}
			ok &= values(recipe, "diet").containsAll(diet);
			if (ok) {
				matches.add(recipe);
				hits.put(recipe, hit);
			}
		}
		Comparator<JSONObject> order = byRating
				? Comparator.comparingDouble((JSONObject r) -> -average(r.optString("id")))
				: Comparator.comparingInt((JSONObject r) -> -hits.get(r));
		matches.sort(order);

		JSONArray result = new JSONArray();
		for (JSONObject recipe : matches) {
			JSONObject json = recipeJson(recipe).put("adapted", false);
			StringBuilder kept = new StringBuilder();
			for (String ingredient : recipe.getString("ingredients").split(";")) {
				boolean disliked = false;
				for (String d : dislikes) {
					disliked |= ingredient.toLowerCase(Locale.ROOT).contains(d);
				}
				if (disliked) {
					json.put("adapted", true);
				} else {
					kept.append(kept.length() > 0 ? ";" : "").append(ingredient);
				}
			}
			result.put(json.put("recipe_ingredients", kept.toString()));
		}
		return result;
	}

	private List<JSONObject> ratingsOf(String recipeId) {
		List<JSONObject> result = new ArrayList<>();
		for (JSONObject rating : ratings) {
			if (rating.optString("recipe_id").equals(recipeId)) {
				result.add(rating);
			}
		}
		return result;
	}

	private double average(String recipeId) {
		List<JSONObject> list = ratingsOf(recipeId);
		double sum = 0;
		for (JSONObject rating : list) {
			sum += rating.optDouble("rating");
		}
		return list.isEmpty() ? 0 : sum / list.size();
	}

	private String ratings(String act, String recipeId) throws JSONException {
		if (act.equals("getAvgRating")) {
			return new JSONObject().put("avg_rating", average(recipeId)).toString();
		}
		JSONArray result = new JSONArray();
		for (JSONObject rating : ratingsOf(recipeId)) {
			result.put(new JSONObject()
					.put("username", rating.getString("username"))
					.put("datum", rating.getString("datum"))
					.put("comment", rating.getString("comment"))
					.put("bewertung", (int) Math.round(rating.getDouble("rating"))));
		}
		return result.toString();
	}

	private String saveRating(Map<String, String> f) throws JSONException {
		String username = f.getOrDefault("username", "");
		if (!recipes.containsKey(f.getOrDefault("recipe_id", "")) || username.isEmpty()) {
			return "Fehler: Rezept unbekannt oder kein Benutzer";
		}
		ratings.add(new JSONObject()
				.put("recipe_id", f.get("recipe_id"))
				.put("username", username)
				.put("datum", new SimpleDateFormat("dd.MM.yyyy").format(new Date()))
				.put("comment", f.getOrDefault("comment", ""))
				.put("rating", Double.parseDouble(f.getOrDefault("rating", "0"))));
		return "Bewertung erfolgreich gespeichert";
	}

	private JSONArray topTen() throws JSONException {
		List<JSONObject> rated = new ArrayList<>();
		for (JSONObject recipe : recipes.values()) {
			if (!ratingsOf(recipe.getString("id")).isEmpty()) {
				rated.add(recipe);
			}
		}
		rated.sort(Comparator.comparingDouble((JSONObject r) -> -average(r.optString("id"))));
		JSONArray result = new JSONArray();
		for (JSONObject recipe : rated.subList(0, Math.min(10, rated.size()))) {
			result.put(recipeJson(recipe)
					.put("recipe_avg_rating", average(recipe.getString("id")))
					.put("recipe_rating_count", ratingsOf(recipe.getString("id")).size()));
		}
		return result;
	}

	/** The values a recipe has for a browse attribute: its category, or its diet tags. */
	private static List<String> values(JSONObject recipe, String attribute) throws JSONException {
		List<String> result = new ArrayList<>();
		if (attribute.equals("category")) {
			result.add(recipe.getString("category"));
		} else if (attribute.equals("diet")) {
			for (int i = 0; i < recipe.getJSONArray("diet").length(); i++) {
				result.add(recipe.getJSONArray("diet").getString(i));
			}
		}
		return result;
	}

	private String browse(String act, String attribute, String value) throws JSONException {
		if (act.equals("100")) {
			return new JSONArray().put("category").put("diet").toString();
		}
		TreeSet<String> distinct = new TreeSet<>();
		JSONArray result = new JSONArray();
		for (JSONObject recipe : recipes.values()) {
			List<String> v = values(recipe, attribute);
			distinct.addAll(v);
			if (v.contains(value)) {
				result.put(recipeJson(recipe));
			}
		}
		return act.equals("101") ? new JSONArray(distinct).toString() : result.toString();
	}
}
