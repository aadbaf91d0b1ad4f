package de.renvovex.cookiis.classes;

/**
 * Zentrale Klasse, in der alle noetigen Serverkonstanten definiert werden
 */
public class Server {
	// Adresse des Servers, ueber die System-Property "cookiis.server" einstellbar
	public static final String SERVER_IP 				= System.getProperty("cookiis.server", "203.0.113.56");
	
	// URL des Servlets, an den wir ueber das Netz Userdaten zur Benutzerregistrierung schicken
	public static final String URL_REGISTRIEREN			= "http://"+SERVER_IP+":8080/myCookies/UserRegistration_serv";
	
	// URL des Servlets, an den wir ueber das Netz Userdaten zum Login schicken
	public static final String URL_LOGIN 				= "http://"+SERVER_IP+":8080/myCookies/UserLogin_serv";


	// URL des Servlets, an den wir ueber das Netz Suchbegriffe schicken
	public static final String URL_SUCHE 				= "http://"+SERVER_IP+":8080/myCookies/GetQueryResult_serv";
	
	// URL des Servlets, an das wir Favoriten Sync schicken
	public static final String URL_SYNC_FAVS			= "http://"+SERVER_IP+":8080/myCookies/SyncFavs_serv";
	
	// URL des Servlets, an welches wir das Anfordern von Bewertungen schicken
	public static final String URL_HOLE_BEWERTUNG		= "http://"+SERVER_IP+":8080/myCookies/GetRatings_serv";
	
	// URL des Servlets, an welches wir das Schreiben (Abspeichern) von Bewertungen schicken
	public static final String URL_SCHREIBE_BEWERTUNG	= "http://"+SERVER_IP+":8080/myCookies/SaveRating_serv";
	
	// URL des Servlet, an das wir das Anfordern der Top 10 Liste schicken
	public static final String URL_TOPTEN				= "http://"+SERVER_IP+":8080/myCookies/GetTopTen_serv";
	
	// URL des Servlet, an das wir das Anfordern der Favoriten schicken
	public static final String URL_FAVORITEN			= "http://"+SERVER_IP+":8080/myCookies/GetFavorites_serv";
	
	// URL des Servlet, an das wir das Anfordern der Rezepte Durchsuchen Ergebnissliste schicken
	public static final String URL_BROWSE_REZEPTE		= "http://"+SERVER_IP+":8080/myCookies/BrowseRecipes_serv";
	
	//URL zu der Hilfe von Registration
	public static final String URL_HILFE_REGISTER		= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_register.html";
	
	//URL zu der Hilfe von Suche
	public static final String URL_HILFE_SUCHE			= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_suche.html";
	
	//URL zu der Hilfe der erweiterten Suche
	public static final String URL_HILFE_ERWEITERTE_SUCHE	= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_erweiterte_suche.html";
	
	//URL zu der Hilfe des Suchergebnisses
	public static final String URL_HILFE_SUCHERGEBNIS	= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_suchergebnis.html";
	
	
	//URL zu der Hilfe von ShoppingList
	public static final String URL_HILFE_SHOPPINGLIST	= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_shopping_list.html";
	
	//URL zu der Hilfe von Sende SMS
	public static final String URL_HILFE_SENDSMS		= "http://"+SERVER_IP+":8080/myCookies/WebContent/HTMLs/hilfe_sende_sms.html";
	
	/**
	 * Timeout fuer Serveranfragen
	 */
	public static int NetworkConnectionTimeout_ms = 50000;
}
