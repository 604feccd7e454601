// Stand-in for the app's server, which can't be had: the raffle promotions (promotions.php, Method = the RequestType
// name that EarnGifts/promotions/api/PromotionRequest sends, answered in the JSON of PromotionResponseParser and
// FriendParser), the signed prize-claim link of RaffleHelper (raffles/winner_claim), the Snap reward tracks and music
// wallet (klickpush.php, Method = the ProviderType name, as TrackResponseParser reads them; the featured track is the
// first one not served to the user yet, and a track served is the user's; Method=track is a track's audio)
// and the mystery calls (offers.php Method=GetMysteryCalls). Tickets are earned by inviting a friend (both get
// one), by sharing (one per share target), with a reward code or an instant reward; when a promotion ends its winners
// are drawn from its tickets. Friends and invite codes are VenueHandler's; cash prizes are paid there too.
package walletserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionsHandler {
	/** Days after its end that a prize can still be claimed. */
	public static final int CLAIM_DAYS = 30;
	/** Prize claims received through the claim link, with their parameters. */
	public static final List<Map<String, String>> claims = new ArrayList<Map<String, String>>();
	/** Reward code -> promotion id; a code earns one ticket once. */
	public static final Map<String, String> rewardCodes = new HashMap<String, String>();
	/** Mystery call offers (Title, ImageURL, ShortDesc). */
	public static final List<Map<String, Object>> mysteryCalls = new ArrayList<Map<String, Object>>();
	/** Snap reward tracks, offered in this order. */
	public static final List<Map<String, Object>> tracks = new ArrayList<Map<String, Object>>();
	private static final Map<String, Promo> promos = new LinkedHashMap<String, Promo>();
	/** Snap user id -> track ids rewarded to that user. */
	private static final Map<Integer, List<String>> userTracks = new HashMap<Integer, List<String>>();
	/** "Snap user id:track id" of each track served to that user. */
	private static final Set<String> served = new HashSet<String>();
	private static WalletServer server;
	private static int seq;

	static class Promo {
		String id, name, desc, vendor, payout;
		int winners;
		long end;
		final List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> drawn;
		final List<String> paid = new ArrayList<String>();
	}

	private static void state(WalletServer s) {
		if (server != s) {
			server = s;
			for (Map<?, ?> m : new Map<?, ?>[] {rewardCodes, promos, userTracks}) {
				m.clear();
			}
			claims.clear();
			served.clear();
			mysteryCalls.clear();
			tracks.clear();
			seq = 1000;
			addPromotion(s, "Coffee for a Year", "Enter to win a $100 Coffee House gift card.", "Coffee House", "", 24 * 7, 1);
			addPromotion(s, "Movie Night", "Win JunoCredits for the cinema.", "Cinema Plus", "5.00", -48, 1);
			mysteryCalls.add(map("Title", "Insurance Quote Line", "ImageURL", "", "ShortDesc", "Call and earn 50 JunoCredits"));
			mysteryCalls.add(map("Title", "Travel Deals Line", "ImageURL", "", "ShortDesc", "Hear this week's deals"));
			for (String[] t : new String[][] {{"Blue Morning", "The Lanterns", "Harbour Lights", "Pop"},
					{"Night Drive", "Echo Park", "Neon", "Electronic"}, {"Old Roads", "Mara Quinn", "Dust", "Folk"}}) {
				tracks.add(map("track_id", String.valueOf(tracks.size() + 1), "name", t[0], "artist", t[1], "album", t[2],
						"genre", t[3]));
			}
		}
	}

	/** A promotion ending in hours (negative: already ended) whose prize is a card of the vendor or payout dollars. */
	public static synchronized String addPromotion(WalletServer s, String name, String desc, String vendor, String payout,
			int hours, int winners) {
		state(s);
		Promo p = new Promo();
		p.id = String.valueOf(promos.size() + 1);
		p.name = name;
		p.desc = desc;
		p.vendor = vendor;
		p.payout = payout;
		p.winners = winners;
		p.end = System.currentTimeMillis() + hours * 3600000L;
		promos.put(p.id, p);
		return p.id;
	}

	/** Ends the promotion now; its winners are drawn at the next request that needs them. */
	public static synchronized void endPromotion(WalletServer s, String id) {
		state(s);
		promos.get(id).end = System.currentTimeMillis() - 1;
	}

	public static synchronized void addRewardCode(WalletServer s, String code, String promoId) {
		state(s);
		rewardCodes.put(code, promoId);
	}

	/** The reply to a promotions, claim, Snap rewards or mystery-calls request. */
	static synchronized String handle(WalletServer s, String name, Map<String, String> q) {
		state(s);
		String method = get(q, "Method");
		if (name.equals("raffles/winner_claim")) {
			return claim(q);
		} else if (method.equals("track")) {
			return wav();
		} else if (!WalletServer.signed(q)) {
			return json(map("status", "failure", "message", "The request signature does not match."));
		} else if (name.equals("offers.php")) {
			return json(mysteryCalls);
		} else if (name.equals("klickpush.php")) {
			return snap(s, method, q);
		}
		WalletServer.Account me = s.accounts.get(q.get("UserID"));
		if (me == null || !me.accessKey.equals(q.get("JWAccessKey"))) {
			return json(map("status", "failure", "message", "Please sign in first.", "Status", "Failure", "Message",
					"Please sign in first."));
		}
		Promo p = promos.get(get(q, "PromoID"));
		boolean live = p != null && p.end > System.currentTimeMillis();
		if (method.equals("FETCH_PROMOTIONS")) {
			List<Object> offers = new ArrayList<Object>();
			for (Promo o : promos.values()) {
				offers.add(offer(s, o, me.userId));
			}
			return json(map("status", "success", "data", map("offers", offers)));
		} else if (method.equals("GET_FOLLOWING") || method.equals("GET_FOLLOWERS")) {
			boolean following = method.equals("GET_FOLLOWING");
			Map<String, String> r = venue(s, q, "GetFriends", "Type", following ? "Following" : "Followers", "Page", get(q, "Page"));
			return json(map("Status", r.get("Status"), "Message", get(r, "Message"), following ? "Users" : "Followers",
					new Raw(r.containsKey("Users") ? r.get("Users") : get(r, "Followers"))));
		} else if (method.equals("GET_USER_DETAILS")) {
			String user = member(s, q, get(q, "FollowID"), "UserID", get(q, "FollowID"));
			return user == null ? json(map("Status", "Failure", "Message", "Unknown member.")) : json(map("Status", "Success",
					"Name", field(user, "Name"), "InviteCode", field(user, "InviteCode"), "PhotoURL", field(user, "Photo")));
		} else if (method.equals("EARN_FROM_REWARDCODE") || method.equals("EARN_WITHOUT_REWARDCODE")) {
			String code = get(q, "RewardCode");
			if (method.equals("EARN_FROM_REWARDCODE")) {
				p = promos.get(rewardCodes.remove(code));
			} else {
				for (Promo o : promos.values()) {
					p = o.end > System.currentTimeMillis() && (p == null || o.end < p.end) ? o : p;
				}
			}
			if (p == null || p.end <= System.currentTimeMillis()) {
				return json(map("status", "failure", "message", code.length() > 0 ? "This reward code is not valid."
						: "There is no live promotion right now."));
			}
			ticket(p, me.userId, code.length() > 0 ? 3 : 4, "", code, code.length() > 0 ? "" : "Instant reward");
			return json(map("status", "success", "message", "You earned a raffle ticket in " + p.name + "."));
		} else if (p == null) {
			return json(map("status", "failure", "message", "Unknown promotion."));
		} else if (method.equals("GET_TICKET")) {
			return json(map("status", "success", "tickets", tickets(p, me.userId)));
		} else if (method.equals("EARN_TICKETS") || method.equals("EARN_FROM_SHARE")) {
			if (!live) {
				return json(map("status", "failure", "message", "This promotion has ended."));
			}
			if (method.equals("EARN_FROM_SHARE")) {
				for (Map<String, Object> t : tickets(p, me.userId)) {
					if (t.get("taskName").equals(get(q, "Share"))) {
						return json(map("status", "failure", "message", "You already earned a ticket for this share."));
					}
				}
				return json(map("status", "success", "raffle", ticket(p, me.userId, 4, "", "", get(q, "Share"))));
			}
			String friend = member(s, q, get(q, "InviteCode"), "InviteCode", get(q, "InviteCode"));
			String friendId = friend == null ? null : field(friend, "UserID");
			if (friendId == null || friendId.equals(me.userId)) {
				return json(map("status", "failure", "message", "This invite code is not valid."));
			}
			for (Map<String, Object> t : tickets(p, me.userId)) {
				if (t.get("otherID").equals(friendId) && t.get("otherDir").equals(1)) {
					return json(map("status", "failure", "message", "You already invited this friend to " + p.name + "."));
				}
			}
			ticket(p, friendId, 2, me.userId, "", "");
			return json(map("status", "success", "raffle", ticket(p, me.userId, 1, friendId, "", "")));
		} else if (live) {
			return json(map("status", "failure", "message", "The winners are drawn when the promotion ends."));
		} else if (method.equals("GET_WINNER_TICKETS")) {
			List<Object> winners = new ArrayList<Object>();
			for (Map<String, Object> t : drawn(p)) {
				winners.add(map("ticketNum", t.get("value"), "userID", t.get("owner")));
			}
			return json(map("status", "success", "winners", winners));
		} else if (method.equals("GET_REWARD_WINNER")) {
			String error = !won(p, me.userId) ? "You did not win this promotion." : p.payout.length() == 0
					? "This prize is not paid in JunoCredits." : p.paid.contains(me.userId) ? "This prize was already paid."
					: timedOut(p) ? "The time to claim this prize has run out." : null;
			if (error != null) {
				return json(map("status", "failure", "message", error));
			}
			p.paid.add(me.userId);
			VenueHandler.addCredit(s, me.userId, "Raffle", Math.round(Float.parseFloat(p.payout) * 100), p.name, "", "");
			return json(map("status", "success", "message", ""));
		}
		return json(map("status", "failure", "message", "Unknown request."));
	}

	private static Map<String, Object> offer(WalletServer s, Promo p, String userId) {
		boolean ended = p.end <= System.currentTimeMillis();
		String image = p.vendor == null ? "" : s.baseUrl() + "image.php?" + WalletServer.query("name", p.vendor, "kind", "card");
		SimpleDateFormat pst = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		pst.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
		return map("id", p.id, "name", p.name, "desc", p.desc, "payout", p.payout, "thumb", image, "prizeImg", image,
				"prizeDesc", p.payout.length() > 0 ? p.payout + " JunoCredits" : p.vendor + " gift card", "prizeWinners",
				String.valueOf(p.winners), "expiredAt", pst.format(new Date(p.end)), "link", "", "status",
				ended ? "expired" : "active", "totalEntries", p.tickets.size(), "myEntries", tickets(p, userId).size(),
				"isWinner", ended && won(p, userId), "claimTimeout", ended && won(p, userId) && timedOut(p) ? 1 : 0);
	}

	private static Map<String, Object> ticket(Promo p, String owner, int dir, String other, String code, String task) {
		Map<String, Object> t = map("value", String.valueOf(++seq), "date", new SimpleDateFormat("MM/dd/yyyy", Locale.US)
				.format(new Date()), "otherID", other, "otherDir", dir, "rewardCode", code, "taskName", task);
		p.tickets.add(t);
		Map<String, Object> owned = new LinkedHashMap<String, Object>(t);
		t.put("owner", owner);
		return owned;
	}

	private static List<Map<String, Object>> tickets(Promo p, String owner) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : p.tickets) {
			if (owner.equals(t.get("owner"))) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(t);
				copy.remove("owner");
				list.add(copy);
			}
		}
		return list;
	}

	/** The winning tickets, drawn once with the promotion's id as seed. */
	private static List<Map<String, Object>> drawn(Promo p) {
		if (p.drawn == null) {
			List<Map<String, Object>> all = new ArrayList<Map<String, Object>>(p.tickets);
			Collections.shuffle(all, new Random(p.id.hashCode()));
			p.drawn = all.subList(0, Math.min(p.winners, all.size()));
		}
		return p.drawn;
	}

	private static boolean won(Promo p, String userId) {
		for (Map<String, Object> t : drawn(p)) {
			if (userId.equals(t.get("owner"))) {
				return true;
			}
		}
		return false;
	}

	private static boolean timedOut(Promo p) {
		return System.currentTimeMillis() - p.end > CLAIM_DAYS * 86400000L;
	}

	/** RaffleHelper's link: sign = SHA-1 hex of "JW&" and the sorted other params; the tickets must have won. */
	private static String claim(Map<String, String> q) {
		StringBuilder sb = new StringBuilder("JW");
		for (Map.Entry<String, String> e : new TreeMap<String, String>(q).entrySet()) {
			sb.append(e.getKey().equals("sign") ? "" : "&" + e.getKey() + "=" + e.getValue());
		}
		Promo p = promos.get(get(q, "promoId"));
		boolean won = p != null && p.end <= System.currentTimeMillis();
		for (String id : get(q, "ticketId").split(",")) {
			boolean found = false;
			for (Map<String, Object> t : won ? drawn(p) : new ArrayList<Map<String, Object>>()) {
				found |= t.get("value").equals(id) && t.get("owner").equals(get(q, "userId"));
			}
			won &= found;
		}
		if (!sha1(sb.toString()).equals(q.get("sign"))) {
			return "This claim link is not valid.";
		}
		if (!won) {
			return "These tickets did not win promotion " + get(q, "promoId") + ".";
		}
		claims.add(new LinkedHashMap<String, String>(q));
		return "Thank you, " + get(q, "shippingName") + ". Your claim for " + p.name + " was received.";
	}

	private static String snap(WalletServer s, String method, Map<String, String> q) {
		int user = WalletServer.toInt(q.get("user_id"), -1);
		if (method.equals("KLICKPUSH_CREATEUSER")) {
			userTracks.put(user = 5000 + userTracks.size(), new ArrayList<String>());
			return json(map("user_id", user));
		}
		List<String> mine = userTracks.get(user);
		if (mine == null) {
			return json(map("track_id", -1, "status", "-1", "error", "Unknown Snap rewards user."));
		} else if (method.equals("KLICKPUSH_DELETE_TRACK")) {
			mine.remove(get(q, "track_id"));
			return json(map("status", "1"));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map<String, Object> t : tracks) {
			String id = (String) t.get("track_id");
			if (method.equals("KLIKPUSH_GET_FEATURED_TRACKS") && served.add(user + ":" + id)) {
				mine.add(id);
				return json(track(s, t));
			} else if (mine.contains(id)) {
				list.add(track(s, t));
			}
		}
		return method.equals("KLIKPUSH_GET_FEATURED_TRACKS_LIST") ? json(list)
				: json(map("track_id", -1, "status", "-1", "error", "There is no new reward right now."));
	}

	private static Map<String, Object> track(WalletServer s, Map<String, Object> t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>(t);
		String audio = s.baseUrl() + "klickpush.php?Method=track&track_id=" + t.get("track_id");
		for (String key : new String[] {"preview_mp3_url", "download_mp3_url"}) {
			m.put(key, audio);
		}
		for (String key : new String[] {"album_art_small_url", "album_art_large_url", "vote_up_url", "vote_down_url",
				"twitter_url", "facebook_url", "itunes_url", "track_profile_url"}) {
			m.put(key, "");
		}
		return m;
	}

	/** One second of near silence as 8-bit mono WAV at 8000 Hz; every byte is ASCII, so it survives the text reply. */
	private static String wav() {
		char[] c = new char[44 + 8000];
		java.util.Arrays.fill(c, '\u007f');
		"RIFF\u0064\u001f\0\0WAVEfmt \u0010\0\0\0\u0001\0\u0001\0\u0040\u001f\0\0\u0040\u001f\0\0\u0001\0\u0008\0data\u0040\u001f\0\0"
				.getChars(0, 44, c, 0);
		return new String(c);
	}

	/** VenueHandler's reply to its method for the same user, as a map. */
	private static Map<String, String> venue(WalletServer s, Map<String, String> q, String method, String... pairs) {
		Map<String, String> r = new HashMap<String, String>();
		r.put("UserID", q.get("UserID"));
		r.put("JWAccessKey", q.get("JWAccessKey"));
		r.put("Method", method);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			r.put(pairs[i], pairs[i + 1]);
		}
		return WalletServer.parse(VenueHandler.handle(s, r));
	}

	/** The member (a JSON object of VenueHandler's search for terms) whose key is value, or null. */
	private static String member(WalletServer s, Map<String, String> q, String terms, String key, String value) {
		Matcher m = Pattern.compile("\\{[^{}]*\"" + key + "\":\"" + Pattern.quote(value) + "\"[^{}]*\\}")
				.matcher(get(venue(s, q, "SearchUsers", "Terms", terms, "Page", "1"), "Results"));
		return m.find() ? m.group() : null;
	}

	private static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\":\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
		return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
	}

	// ---- formats ----

	/** JSON text inserted as it is. */
	static class Raw {
		final String json;

		Raw(String json) {
			this.json = json.length() > 0 ? json : "[]";
		}
	}

	private static String get(Map<String, String> m, String key) {
		return m.get(key) == null ? "" : m.get(key);
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return m;
	}

	private static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 0 ? "," : "{").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.length() > 0 ? sb.append('}').toString() : "{}";
		} else if (o instanceof List) {
			for (Object e : (List<?>) o) {
				sb.append(sb.length() > 0 ? "," : "[").append(json(e));
			}
			return sb.length() > 0 ? sb.append(']').toString() : "[]";
		} else if (o instanceof Raw) {
			return ((Raw) o).json;
		} else if (!(o instanceof String)) {
			return String.valueOf(o);
		}
		sb.append('"');
		for (char c : ((String) o).toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	private static String sha1(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
