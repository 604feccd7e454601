// Stand-in for the Earn Gifts servers, which can't be had: the app server's check-in event (offers.php
// Method=TrackEvent), call offers (calls.php) and paid surveys (surveys.php, the survey provider's XML-wrapped JSON),
// and the partner offer walls pointed at this server: LanraNia's offer list (lanrania/mobilePanel.php), RadiumOne's
// panel (network-node/...) and GaltaFen's config, offer wall, counts and points API (galtafen/...). The daily check-in
// pays CHECKIN_BONUS once a day (task Bonus); following an offer's link or finishing a survey pays its reward once
// (task RPI) through VenueHandler.addCredit, and an offer taken on GaltaFen's wall also adds its points there. A
// mystery video watched to the end (event YUMEOFFERS) pays the YuMeCredit setting in cents (task Bonus).
package walletserver;

import static walletserver.OffersHandler.json;
import static walletserver.OffersHandler.map;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EarnHandler {
	public static final int CHECKIN_BONUS = 25;
	/** GaltaFen app id -> secret key; the points API answers only apps listed here (the sample app junowallet-sample). */
	public static final Map<String, String> galtafenApps = new HashMap<String, String>();
	/** Partner offers (id, Title, Description, Reward in cents), surveys and call offers. */
	public static final List<Map<String, Object>> offers = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> surveys = new ArrayList<Map<String, Object>>();
	public static final List<Map<String, Object>> calls = new ArrayList<Map<String, Object>>();
	private static WalletServer server;
	/** Per server run: "user:key" of what was paid, check-in days by user, survey guids, GaltaFen points by "app:user". */
	private static final Set<String> done = new HashSet<String>();
	private static final Map<String, String> checkins = new HashMap<String, String>();
	private static final Map<String, String> guids = new HashMap<String, String>();
	private static final Map<String, Integer> points = new HashMap<String, Integer>();

	static {
		galtafenApps.put("junowallet-sample", "junowallet-sample-key");
		offers.add(map("id", "1", "Title", "Install Puzzle Quest and earn {RewardsCount} credits", "Description",
				"Open the app once.\\r\\nNew users only.", "Reward", 50));
		offers.add(map("id", "2", "Title", "Sign up for Daily Deals", "Description", "", "Reward", 120));
		offers.add(map("id", "3", "Title", "Watch a movie trailer", "Description", "Watch to the end.", "Reward", 10));
		surveys.add(map("ProjectId", "P100", "SurveyName", "Shopping habits", "SurveyLength", "10", "RewardValue", "0.75",
				"GrossRevenue", "1.50"));
		surveys.add(map("ProjectId", "P200", "SurveyName", "Your favourite restaurants", "SurveyLength", "5",
				"RewardValue", "0.40", "GrossRevenue", "0.80"));
		calls.add(map("OfferID", "1", "Title", "Home Insurance Quote", "ShortDesc", "Call for a free quote", "LongDesc",
				"<p>Talk to an agent for at least 90 seconds.</p>", "L-PayoutDollor", "$1.00", "Number", "18005550142"));
		calls.add(map("OfferID", "2", "Title", "Travel Deals Line", "ShortDesc", "Hear this week's deals", "LongDesc",
				"<p>Stay on the line for 60 seconds.</p>", "Number", "18005550177"));
	}

	/** The reply to an Earn Gifts path, or null when the path is not one of them. */
	static synchronized String handle(WalletServer s, String name, Map<String, String> q) {
		if (server != s) {
			server = s;
			done.clear();
			checkins.clear();
			guids.clear();
			points.clear();
		}
		String method = get(q, "Method");
		String base = s.baseUrl();
		if (name.equals("offers.php")) {
			return !WalletServer.signed(q) ? null : get(q, "event").equals("YUMEOFFERS") ? video(s, get(q, "source"))
					: checkIn(s, get(q, "source"), get(q, "event"));
		} else if (name.equals("calls.php")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : calls) {
				String n = (String) c.get("Number");
				if (method.equals("GetPromoNumber") && c.get("OfferID").equals(q.get("OfferID"))) {
					return json(map("promo_number", n, "promo_number_formatted", n.replaceAll("(\\d)(\\d{3})(\\d{3})(\\d{4})",
							"$1-$2-$3-$4")));
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>(c);
				row.remove("Number");
				row.put("ImageURL", "");
				row.put("PageURL", base + "calls.php?Method=GetPromoNumber&OfferID=" + c.get("OfferID"));
				rows.add(row);
			}
			return method.equals("GetCallOffers") ? json(rows) : null;
		} else if (name.equals("surveys.php") && method.equals("CreateUser")) {
			String user = get(q, "UserID");
			String guid = s.accounts.containsKey(user) ? "PREC-" + user : "";
			if (!guid.isEmpty()) {
				guids.put(guid, user);
			}
			return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string>" + xml(json(map("result", guid.isEmpty()
					? map("Error", "Unknown user") : map("UserGuid", guid)))) + "</string>";
		} else if (name.equals("surveys.php") && method.equals("GetSurveys")) {
			String user = guids.get(get(q, "UserGuid"));
			List<Map<String, Object>> open = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> sv : surveys) {
				if (user != null && !done.contains(user + ":survey" + sv.get("ProjectId"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(sv);
					row.put("SurveyUrl", base + "surveys.php?Method=TakeSurvey&ProjectId=" + sv.get("ProjectId") + "&UserGuid="
							+ get(q, "UserGuid"));
					open.add(row);
				}
			}
			return user == null ? "<GetSurveysResponse><GetSurveysResult></GetSurveysResult></GetSurveysResponse>"
					: "<GetSurveysResponse><GetSurveysResult>" + xml(json(map("Surveys", map("Survey", open))))
					+ "</GetSurveysResult></GetSurveysResponse>";
		} else if (name.equals("surveys.php") && method.equals("TakeSurvey")) {
			for (Map<String, Object> sv : surveys) {
				if (sv.get("ProjectId").equals(q.get("ProjectId")) && guids.containsKey(get(q, "UserGuid"))) {
					String self = base + "surveys.php?" + WalletServer.query("Method", "TakeSurvey", "ProjectId",
							get(q, "ProjectId"), "UserGuid", get(q, "UserGuid"), "Done", "1");
					return q.containsKey("Done") ? pay(s, guids.get(q.get("UserGuid")), "survey" + sv.get("ProjectId"),
							Math.round(Float.parseFloat((String) sv.get("RewardValue")) * 100), "Survey: " + sv.get("SurveyName"), null)
							: page(String.valueOf(sv.get("SurveyName")), "<p>Did you enjoy shopping this month?</p><p><a href=\""
							+ self.replace("&", "&amp;") + "\">Submit</a></p>");
				}
			}
			return null;
		} else if (name.equals("lanrania/mobilePanel.php")) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : open(get(q, "applicationUserId"))) {
				rows.add(map("disclaimer", o.get("Description"), "rewards", String.valueOf(o.get("Reward")), "creatives",
						list(map("title", o.get("Title"), "image", map("url", ""), "url", link(base, "offer.php", o,
								get(q, "applicationUserId"), null)))));
			}
			return json(map("response", map("offers", rows)));
		} else if (name.equals("network-node/impression")) {
			return wall(base, "network-node/offer-details", get(q, "trackId"), null);
		} else if (name.equals("offer.php") || name.equals("network-node/offer-details")) {
			for (Map<String, Object> o : offers) {
				if (o.get("id").equals(q.get("offer"))) {
					return pay(s, get(q, "user"), "offer" + o.get("id"), (Integer) o.get("Reward"), "Offer: " + o.get("Title"),
							q.get("app_id"));
				}
			}
			return null;
		} else if (name.equals("galtafen/config")) {
			return json(map("INTERNAL_URL_PATTERN", "\\Q" + base + "\\E\\S+", "CACHE_INVALIDITY", 300000, "RELOAD_INTERVAL", 0));
		} else if (name.equals("galtafen/show")) {
			String user = get(q, "client_id");
			return q.containsKey("count") || q.containsKey("count_all") ? json(map("count", open(user).size()))
					: wall(base, "offer.php", user, get(q, "app_id"));
		} else if (name.equals("galtafen/GetPointsApi")) {
			String app = get(q, "app_id");
			String client = get(q, "client_id");
			String secret = galtafenApps.get(app);
			if (secret == null || !md5(client + app + secret).equals(q.get("token"))) {
				return json(map("error", secret == null ? 2 : 6));
			}
			String total = String.valueOf(points.containsKey(app + ":" + client) ? points.get(app + ":" + client) : 0);
			return json(map("points", total, "md5", md5(client + app + total + secret), "retry", 0));
		}
		return null;
	}

	/** Pays the check-in bonus when the user has not checked in today; the reply is read as Status, Message, Bonus. */
	private static String checkIn(WalletServer s, String user, String event) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		if (!event.equals("Check-in") || !s.accounts.containsKey(user)) {
			return json(map("Status", "Success", "Message", "", "Bonus", "0.00"));
		}
		if (today.equals(checkins.put(user, today))) {
			return json(map("Status", "Failure", "Message", "You have already checked in today.", "Bonus", "0.00"));
		}
		VenueHandler.addCredit(s, user, "Bonus", CHECKIN_BONUS, "Daily check-in", "", "");
		return json(map("Status", "Success", "Message", "Thanks for checking in!", "Bonus",
				WalletServer.dollars(CHECKIN_BONUS)));
	}

	/** Pays the YuMeCredit setting (cents) for a mystery video watched to the end. */
	private static String video(WalletServer s, String user) {
		int cents = s.accounts.containsKey(user) ? WalletServer.toInt(VenueHandler.settings.get("YuMeCredit"), 0) : 0;
		VenueHandler.addCredit(s, user, "Bonus", cents, "Mystery video", "", "");
		return json(map("Status", "Success", "Message", "", "Bonus", WalletServer.dollars(cents)));
	}

	/** Pays cents once per user and key (and adds them to the user's GaltaFen points when app is given). */
	private static String pay(WalletServer s, String user, String key, int cents, String what, String app) {
		if (!s.accounts.containsKey(user)) {
			return page("Sorry", "<p>Unknown user.</p>");
		}
		if (!done.add(user + ":" + key)) {
			return page("Already done", "<p>" + what + " has been credited before.</p>");
		}
		VenueHandler.addCredit(s, user, "RPI", cents, what, "", "");
		if (!WalletServer.isBlank(app)) {
			points.put(app + ":" + user, (points.containsKey(app + ":" + user) ? points.get(app + ":" + user) : 0) + cents);
		}
		return page("Thank you", "<p>" + what + ": $" + WalletServer.dollars(cents) + " JunoCredits are on their way.</p>");
	}

	static List<Map<String, Object>> open(String user) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : offers) {
			if (!done.contains(user + ":offer" + o.get("id"))) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** An HTML list of the user's open offers, each linking to path with the offer, user and app. */
	private static String wall(String base, String path, String user, String app) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, Object> o : open(user)) {
			sb.append("<li><a href=\"").append(link(base, path, o, user, app).replace("&", "&amp;")).append("\">")
					.append(String.valueOf(o.get("Title")).replace("{RewardsCount}", String.valueOf(o.get("Reward"))))
					.append("</a> $").append(WalletServer.dollars((Integer) o.get("Reward"))).append("</li>");
		}
		return page("Offers", sb.length() == 0 ? "<p>No offers right now.</p>" : "<ul>" + sb + "</ul>");
	}

	private static String link(String base, String path, Map<String, Object> o, String user, String app) {
		return base + path + "?" + WalletServer.query("offer", String.valueOf(o.get("id")), "user", user) + (app == null ? ""
				: "&" + WalletServer.query("app_id", app));
	}

	private static String page(String title, String body) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>\n";
	}

	private static String get(Map<String, String> q, String key) {
		return q.get(key) == null ? "" : q.get(key);
	}

	private static List<Object> list(Object... items) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : items) {
			l.add(o);
		}
		return l;
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
