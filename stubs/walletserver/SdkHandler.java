// Stand-in for the services of the bundled SDKs, which can't be had, under WalletServer.baseUrl() + "sdk/" (the
// settings elrario_config_url, misavo_ad_server, draratix_api_url and obrorio_offerwall_url point there):
// - elrario/configs/android/<version>/<prefix>/<suffix>: the config of the developer key "prefix-suffix" as the JSON
//   array of key/value pairs that com.elrario.sdk.config.ConfigManager applies: the key's entries in elrarioConfigs
//   over the TV and music servers (this server's host:port). 401 without the SDK's Basic credentials, 404 for a key
//   that is not listed. The sample key is junowallet-sample.
// - elrario/tv (also at /sdk/elrario/tv, the path ElrarioSDK asks the TV server): the show of tvSchedule on air now
//   (tvClock) as {"program": show}, or 404 "No match".
// - misavo/config: the ad for the request properties (LR_*): MisaVo's own adapter "LR" with a creative as long as the
//   LR_VIDEO_DURATION asked for; 404 (no ad) without a publisher id or a duration.
// - draratix/offers_available: the user's open partner offers (EarnHandler.open, type "offer") for a uid that is an
//   account here, none for any other; draratix/player: the page of the impression ("type-id") with the offer's link.
// - obrorio/wall: the wall of a touchpoint for a user: each open partner offer (for accounts only) as an in-wall offer link
//   (tp://navbar_js/offer:<url>) and a share link (tpshr://<url>), then a video link (tpvideo<url>, a Juno TV video),
//   a market link (this app) and the back, up, reload, refresh and close links (tp://navbar_js/<command>).
// Offer links go to offer.php, which pays the offer once (EarnHandler).
package walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.time.Clock;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SdkHandler implements HttpHandler {
	/** Elrario developer keys and the config entries each gets. */
	public static final Map<String, Map<String, String>> elrarioConfigs = new HashMap<String, Map<String, String>>();
	/** The TV server's daily schedule in UTC: show, start and end ("HH:mm"). */
	public static final String[][] tvSchedule = {{"Morning Show", "06:00", "09:00"}, {"Evening News", "18:00", "19:00"},
			{"Late Movie", "21:00", "23:30"}};
	/** The TV server's clock. */
	public static Clock tvClock = Clock.systemUTC();
	private static final Pattern ELRARIO = Pattern.compile("elrario/configs/android/[^/]+/([^/]*)/([^/]*)");
	private static final String ELRARIO_AUTH = "Basic " + Base64.getEncoder().encodeToString("CONFIG_USER:CONFIG_PASSWORD"
			.getBytes());
	private final WalletServer server;

	static {
		elrarioConfigs.put("junowallet-sample", new HashMap<String, String>());
	}

	public SdkHandler(WalletServer server) {
		this.server = server;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = WalletServer.parse(ex.getRequestURI().getRawQuery());
		String[] r;
		synchronized (server) {
			r = route(path.substring(path.indexOf("/sdk/") + 5), q, ex.getRequestHeaders().getFirst("Authorization"));
		}
		WalletServer.send(ex, Integer.parseInt(r[0]), r[1] + "; charset=UTF-8", r[2].getBytes("UTF-8"));
	}

	/** {status code, content type, body}. */
	private String[] route(String name, Map<String, String> q, String authorization) {
		String base = server.baseUrl();
		String user = q.get("uid") != null ? q.get("uid") : q.get("user");
		boolean account = user != null && server.accounts.containsKey(user);
		Matcher elrario = ELRARIO.matcher(name);
		if (elrario.matches()) {
			Map<String, String> config;
			synchronized (elrarioConfigs) {
				config = elrarioConfigs.get(elrario.group(1) + "-" + elrario.group(2));
			}
			if (!ELRARIO_AUTH.equals(authorization)) {
				return new String[] {"401", "text/plain", "Unauthorized"};
			} else if (config == null) {
				return new String[] {"404", "text/plain", "Unknown developer key"};
			}
			Map<String, String> entries = new LinkedHashMap<String, String>();
			String host = base.replaceAll("^http://([^/]+)/.*$", "$1");
			for (String key : new String[] {"tv_server_background", "tv_server_foreground", "tv_demo_server",
					"music_server_background", "music_server_foreground"}) {
				entries.put(key, host);
			}
			entries.putAll(config);
			List<Object> pairs = new ArrayList<Object>();
			for (Map.Entry<String, String> e : entries.entrySet()) {
				pairs.add(OffersHandler.map("key", e.getKey(), "value", e.getValue()));
			}
			return new String[] {"200", "application/json", OffersHandler.json(pairs)};
		} else if (name.equals("elrario/tv")) {
			String at = String.format("%tR", LocalTime.now(tvClock));
			for (String[] show : tvSchedule) {
				if (show[1].compareTo(at) <= 0 && at.compareTo(show[2]) < 0) {
					return new String[] {"200", "application/json", OffersHandler.json(OffersHandler.map("program", show[0]))};
				}
			}
			return new String[] {"404", "text/plain", "No match"};
		} else if (name.equals("misavo/config")) {
			int seconds = WalletServer.toInt(q.get("LR_VIDEO_DURATION"), 0);
			return WalletServer.isBlank(q.get("LR_PUBLISHER_ID")) || seconds <= 0 ? new String[] {"404", "text/plain", "No ad"}
					: new String[] {"200", "application/json", OffersHandler.json(OffersHandler.map("adapter", "LR",
							"creative", OffersHandler.map("duration", seconds)))};
		} else if (name.equals("draratix/offers_available")) {
			List<Object> offers = new ArrayList<Object>();
			for (Map<String, Object> o : account ? EarnHandler.open(user) : new ArrayList<Map<String, Object>>()) {
				offers.add(OffersHandler.map("type", "offer", "id", o.get("id")));
			}
			return new String[] {"200", "application/json", OffersHandler.json(OffersHandler.map("offers_available", offers))};
		} else if (name.equals("draratix/player")) {
			for (Map<String, Object> o : account ? EarnHandler.offers : new ArrayList<Map<String, Object>>()) {
				if (("offer-" + o.get("id")).equals(q.get("impression_id"))) {
					return page(title(o), "<p><a href=\"" + offerLink(base, o, user).replace("&", "&amp;") + "\">Start</a> $"
							+ WalletServer.dollars((Integer) o.get("Reward")) + "</p>");
				}
			}
			return new String[] {"404", "text/plain", "Unknown offer"};
		} else if (name.equals("obrorio/wall")) {
			StringBuilder sb = new StringBuilder();
			for (Map<String, Object> o : account ? EarnHandler.open(user) : new ArrayList<Map<String, Object>>()) {
				String link = offerLink(base, o, user);
				sb.append("<li><a href=\"tp://navbar_js/").append(enc("offer:" + link)).append("\">").append(title(o))
						.append("</a> $").append(WalletServer.dollars((Integer) o.get("Reward"))).append(" <a href=\"tpshr://")
						.append(link.replace("&", "&amp;")).append("\">Share</a></li>");
			}
			return page("Offers: " + String.valueOf(q.get("touchpoint")).replace("<", "&lt;"), (sb.length() == 0
					? "<p>No offers right now.</p>" : "<ul>" + sb + "</ul>") + "<p><a href=\"tpvideovnd.youtube:"
					+ VideoHandler.channels.get(0).videos.get(0).id + "\">Trailer</a> <a href=\"market://details?id="
					+ "com.renlato.android.junowallet\">Rate this app</a> <a href=\"tp://navbar_js/back\">Back</a> <a href=\""
					+ "tp://navbar_js/up\">Up</a> <a href=\"tp://navbar_js/reload\">Reload</a> <a href=\"tp://navbar_js/refresh\">"
					+ "Refresh</a> <a href=\"tp://navbar_js/close\">Close</a></p>");
		}
		return new String[] {"404", "text/plain", "Not found"};
	}

	private static String offerLink(String base, Map<String, Object> o, String user) {
		return base + "offer.php?" + WalletServer.query("offer", String.valueOf(o.get("id")), "user", user);
	}

	private static String title(Map<String, Object> o) {
		return String.valueOf(o.get("Title")).replace("{RewardsCount}", String.valueOf(o.get("Reward")));
	}

	private static String[] page(String title, String body) {
		return new String[] {"200", "text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
				+ "</h1>" + body + "</body></html>\n"};
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
