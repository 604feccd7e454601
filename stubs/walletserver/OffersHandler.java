// Stand-in for the app's offer server (HasOffers-style offer lists), which can't be had: offers.php Method=GetOffers
// and Method=GetOfferLink as net/OfferLoadTask sends them, answered in the compact JSON that
// EarnGifts/hasoffers/HasOffersResponseParser reads, and click.php, where an offer's tracking URL leads. A list holds
// the active offers of its kind (incentivized=1 or 0); the test list (test=1) holds every offer of the kind, narrowed
// to one status by filter=<status> unless "default". It is sorted by sort[Offer.<modified|default_payout|name>]=
// asc|desc (newest first by default) and cut into pages of limit (LIMIT) offers. A click counts when its aff_sub5
// signature holds: Base64 HMAC-SHA1, keyed with the user's access secret, of aff_sub|aff_sub2|aff_sub4.
package walletserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OffersHandler {
	public static final int LIMIT = 10;
	public static final String AFFILIATE_ID = "1001";

	public static class Offer {
		public int id, modified;
		public String name, description, note, payout, status, company;
		public boolean incentivized;
		public final List<String> categories = new ArrayList<String>();
	}

	public static final List<Offer> offers = new ArrayList<Offer>();
	/** Verified clicks of this server run: "user id:offer id" -> count. */
	public static final Map<String, Integer> clicks = new HashMap<String, Integer>();
	private static WalletServer server;

	static {
		String[] companies = {"Coffee House", "Book Nook", "Cinema Plus", "Maple Market"};
		for (int i = 1; i <= 16; i++) {
			boolean test = i % 7 == 0;
			add(100 + i, (test ? "[TEST] " : "") + "Offer " + i + " of " + companies[i % 4], "Install and open the app " + i,
					i % 3 == 0 ? "" : "Earn credits with offer " + i, (i % 5 + 1) + ".00", test ? "pending" : "active",
					companies[i % 4], i % 4 != 3, i == 4 ? "HotOffers" : i % 2 == 0 ? "Games" : "Shopping");
		}
	}

	public static synchronized Offer add(int id, String name, String description, String note, String payout,
			String status, String company, boolean incentivized, String category) {
		Offer o = new Offer();
		o.id = id;
		o.modified = offers.size() + 1;
		o.name = name;
		o.description = description;
		o.note = note;
		o.payout = payout;
		o.status = status;
		o.company = company;
		o.incentivized = incentivized;
		o.categories.add(category);
		if (incentivized) {
			// the categories whose payout the lock-screen offer (homescreenoffers/HomeScreenActivity) shows
			o.categories.add(id % 2 == 0 ? "Android-Lock-Incent" : "Android-Incent");
		}
		offers.add(o);
		return o;
	}

	static synchronized String handle(WalletServer s, Map<String, String> q) {
		start(s);
		if ("GetOfferLink".equals(q.get("Method"))) {
			Offer o = find(WalletServer.toInt(q.get("offer_id"), -1));
			if (o == null) {
				return failure(404, "The offer is no longer available.");
			}
			return json(map("response", map("status", 1, "httpStatus", 200, "data", map("affiliate_id", AFFILIATE_ID,
					"offer_id", o.id, "click_url", offerUrl(s, o) + "&aff_id=" + AFFILIATE_ID), "errors", new ArrayList<Object>())));
		}
		final String field = sortField(q);
		final boolean desc = field == null || "desc".equals(q.get("sort[Offer." + field + "]"));
		String filter = q.get("filter");
		boolean test = "1".equals(q.get("test"));
		List<Offer> list = new ArrayList<Offer>();
		for (Offer o : offers) {
			if (o.incentivized == "1".equals(q.get("incentivized")) && (test ? WalletServer.isBlank(filter)
					|| filter.equals("default") || filter.equals(o.status) : o.status.equals("active"))) {
				list.add(o);
			}
		}
		Collections.sort(list, new Comparator<Offer>() {
			@Override
			public int compare(Offer a, Offer b) {
				int c = "name".equals(field) ? a.name.compareToIgnoreCase(b.name) : "default_payout".equals(field)
						? Double.compare(Double.parseDouble(a.payout), Double.parseDouble(b.payout)) : a.modified - b.modified;
				return desc ? -c : c;
			}
		});
		int limit = WalletServer.toInt(q.get("limit"), LIMIT);
		int page = Math.max(1, WalletServer.toInt(q.get("page"), 1));
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		for (Offer o : list.subList(Math.min(list.size(), (page - 1) * limit), Math.min(list.size(), page * limit))) {
			Map<String, Object> categories = new LinkedHashMap<String, Object>();
			for (String c : o.categories) {
				categories.put(String.valueOf(categories.size() + 1), map("name", c));
			}
			rows.put(String.valueOf(o.id), map("Offer", map("id", String.valueOf(o.id), "name", o.name, "description",
					o.description, "note", o.note, "default_payout", o.payout, "offer_url", offerUrl(s, o), "status", o.status),
					"OfferCategory", categories, "Thumbnail", map("thumbnail", s.baseUrl() + "image.php?kind=logo&name="
					+ o.company.replace(" ", "%20")), "Advertiser", map("company", o.company)));
		}
		return json(map("response", map("status", 1, "httpStatus", 200, "data", map("count", list.size(), "page", page,
				"pageCount", (list.size() + limit - 1) / limit, "data", rows), "errors", new ArrayList<Object>())));
	}

	/** The page of a tracking URL; the click counts when the user and the signature check out. */
	static synchronized String click(WalletServer s, Map<String, String> q) {
		start(s);
		Offer o = find(WalletServer.toInt(q.get("offer_id"), -1));
		WalletServer.Account a = s.accounts.get(q.get("aff_sub"));
		if (o == null || a == null || !sign(a.secret, q.get("aff_sub") + "|" + q.get("aff_sub2") + "|" + q.get("aff_sub4"))
				.equals(q.get("aff_sub5"))) {
			return "<p>This offer link is not valid.</p>";
		}
		String key = a.userId + ":" + o.id;
		clicks.put(key, clicks.containsKey(key) ? clicks.get(key) + 1 : 1);
		return "<p>" + o.name + "</p><p>" + o.description + "</p>";
	}

	private static void start(WalletServer s) {
		if (server != s) {
			server = s;
			clicks.clear();
		}
	}

	private static String sortField(Map<String, String> q) {
		for (String field : new String[] {"modified", "default_payout", "name"}) {
			if (q.containsKey("sort[Offer." + field + "]")) {
				return field;
			}
		}
		return null;
	}

	private static Offer find(int id) {
		for (Offer o : offers) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	private static String offerUrl(WalletServer s, Offer o) {
		return s.baseUrl() + "click.php?offer_id=" + o.id;
	}

	private static String failure(int httpStatus, String message) {
		return json(map("response", map("status", -1, "httpStatus", httpStatus, "errorMessage", message, "errors",
				map("publicMessage", message))));
	}

	static String sign(String secret, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
			return java.util.Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return m;
	}

	/** Maps (in their order), lists, numbers and strings as compact JSON. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 0 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return "{" + sb + "}";
		} else if (o instanceof List) {
			for (Object item : (List<?>) o) {
				sb.append(sb.length() > 0 ? "," : "").append(json(item));
			}
			return "[" + sb + "]";
		} else if (o instanceof Number) {
			return o.toString();
		}
		return "\"" + String.valueOf(o).replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}
}
