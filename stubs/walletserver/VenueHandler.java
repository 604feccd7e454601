// Stand-in for the app's server (venue/social API), which can't be had: answers gift.php, that is every action that
// net/ApiClient sends as Method=<action> and TransactionLoader.loadGifts' request (no Method), in query-string records
// split by ';' as GiftRecord and TransactionRecord read them, with lists inside a record as JSON arrays of objects.
// Accounts, their JunoCredits (cents) and bought cards are WalletServer's; profiles, follows, friend invitations,
// messages, venue points, the credit history, fan pages and the settings sent with each balance are kept here.
package walletserver;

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
import java.util.Set;
import java.util.TimeZone;

public class VenueHandler {
	private static final int PAGE = 25;
	/**
	 * Offer switches and amounts (AarkiCredit, KiipEnabled, ...) and invite texts, copied into every GetUserBalance reply.
	 * ReferralCredit, ReferralCredit2, ReferralCredit3 (the third level only with EnableRPR3=true) and InviteBonus are the
	 * cents paid when an invite code is used.
	 */
	public static final Map<String, String> settings = new HashMap<String, String>();
	private static final Map<String, Map<String, String>> profiles = new HashMap<String, Map<String, String>>();
	private static final Map<String, Map<String, String>> venues = new HashMap<String, Map<String, String>>();
	private static final Map<String, Map<String, String>> fanPages = new LinkedHashMap<String, Map<String, String>>();
	/** By user id: the ids the user follows, the fan pages already paid, the e-mail addresses invited. */
	private static final Map<String, Set<String>> follows = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> liked = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> invited = new HashMap<String, Set<String>>();
	/** By user id, oldest first: messages and friend invitations received, point events, credits earned. */
	private static final Map<String, List<Map<String, String>>> messages = new HashMap<String, List<Map<String, String>>>();
	private static final Map<String, List<Map<String, String>>> invitations = new HashMap<String, List<Map<String, String>>>();
	private static final Map<String, List<Map<String, String>>> history = new HashMap<String, List<Map<String, String>>>();
	private static final Map<String, List<Map<String, String>>> credits = new HashMap<String, List<Map<String, String>>>();
	private static final Map<String, String> notes = new HashMap<String, String>();
	private static int seq;

	public static synchronized void reset() {
		for (Map<?, ?> m : new Map<?, ?>[] {settings, profiles, venues, fanPages, follows, liked, invited, messages,
				invitations, history, credits, notes}) {
			m.clear();
		}
		seq = 0;
	}

	/** A check-in of the user at the venue (created or renamed here) that earns the points there. */
	public static synchronized void checkIn(String userId, String venueId, String name, String address, int points) {
		venues.put(venueId, map("Name", name, "Address", address));
		list(history, userId).add(map("VenueID", venueId, "Name", name, "Points", points, "CheckinDate", now(0),
				"CheckinType", 1, "Gifter", ""));
	}

	/** A fan page whose like pays the credits (cents). */
	public static synchronized void addFanPage(String pageId, String name, String url, int cents) {
		fanPages.put(pageId, map("PageID", pageId, "PageName", name, "PageURL", url, "Credits", WalletServer.dollars(cents)));
	}

	/** Pays the credits (cents) to the account and records them under the task (RPI, RPR1..3, RPF, Bonus). */
	public static synchronized void addCredit(WalletServer s, String userId, String task, int cents, String description,
			String fromUserId, String url) {
		if (cents > 0) {
			s.accounts.get(userId).credits += cents;
			list(credits, userId).add(map("Task", task, "Credits", WalletServer.dollars(cents), "Date", now(0),
					"Description", description, "UserID", fromUserId, "URL", url));
		}
	}

	static synchronized String handle(WalletServer s, Map<String, String> q) {
		String method = q.get("Method");
		WalletServer.Account me = s.accounts.get(q.get("UserID"));
		if (me != null && !me.accessKey.equals(q.get("JWAccessKey"))) {
			me = null;
		}
		if (method == null) {
			return me == null ? "" : gifts(s, me.userId);
		}
		if (method.equals("RegisterUser")) {
			return register(s, q);
		}
		if (me == null) {
			return enc(map("Method", method, "Status", "Failure", "Message", "Please sign in first.", "RequireLogin", "true"));
		}
		String id = me.userId;
		WalletServer.Account t = WalletServer.isBlank(q.get("FollowID")) ? me : s.accounts.get(q.get("FollowID"));
		if (t == null) {
			return fail(method, "Unknown member.");
		}
		if (method.equals("GetUserBalance")) {
			return ok(method, balance(s, t, q));
		} else if (method.equals("GetDemographics")) {
			Map<String, String> m = new LinkedHashMap<String, String>(profile(t.userId));
			WalletServer.Account inviter = s.accounts.get(m.remove("InviterID"));
			m.putAll(map("UserID", t.userId, "Email", t.email, "PhotoURL", photo(s, t), "InviteCodeAssociated", inviter != null,
					"InviteCode", inviter == null ? "" : code(inviter.userId),
					"ReferrerFirstName", inviter == null ? "" : get(profile(inviter.userId), "FirstName"),
					"ReferrerLastName", inviter == null ? "" : get(profile(inviter.userId), "LastName")));
			return ok(method, m);
		} else if (method.equals("UpdateDemographics")) {
			String email = q.get("Email");
			if (!WalletServer.isBlank(email) && !email.equalsIgnoreCase(me.email)) {
				if (s.byEmail(email) != null) {
					return fail(method, "This e-mail address is already registered.");
				}
				me.email = email;
			}
			for (String key : new String[] {"FirstName", "LastName", "Zip", "DOB", "City", "State", "Country", "Gender"}) {
				if (!WalletServer.isBlank(q.get(key)) && !(key.equals("Gender") && WalletServer.toInt(q.get(key), -1) < 0)) {
					profile(id).put(key, q.get(key));
				}
			}
			return ok(method);
		} else if (method.equals("GetUserDetails")) {
			return ok(method, "UserID", t.userId, "Following", set(follows, id).contains(t.userId), "Country",
					get(profile(t.userId), "Country"), "FirstName", get(profile(t.userId), "FirstName"), "LastName",
					get(profile(t.userId), "LastName"));
		} else if (method.equals("Follow")) {
			return t == me ? fail(method, "You cannot follow yourself.") : set(follows, id).add(t.userId) ? ok(method)
					: fail(method, "You already follow this member.");
		} else if (method.equals("Unfollow")) {
			return set(follows, id).remove(t.userId) ? ok(method) : fail(method, "You do not follow this member.");
		} else if (method.equals("FriendAccept")) {
			if (!removeInvitation(id, t.userId)) {
				return fail(method, "There is no invitation from this member.");
			}
			set(follows, id).add(t.userId);
			set(follows, t.userId).add(id);
			return ok(method);
		} else if (method.equals("FriendRemove")) {
			boolean changed = removeInvitation(id, t.userId) | set(follows, id).remove(t.userId)
					| set(follows, t.userId).remove(id);
			return changed ? ok(method) : fail(method, "This member is not your friend.");
		} else if (method.equals("FriendRequest") || method.equals("SendMessage") || method.equals("GiftYou")) {
			WalletServer.Account to = s.accounts.get(q.get(method.equals("GiftYou") ? "GifteeID" : "RecipientID"));
			if (to == null || to == me) {
				return fail(method, "Please choose another member.");
			}
			if (method.equals("FriendRequest")) {
				for (Map<String, String> m : list(invitations, to.userId)) {
					if (id.equals(m.get("UserID"))) {
						return fail(method, "Your invitation to this member is still pending.");
					}
				}
				list(invitations, to.userId).add(map("MessageID", ++seq, "UserID", id, "Message", get(q, "Message"),
						"SentDate", now(0)));
				return ok(method);
			}
			String error = method.equals("GiftYou") ? gift(s, me, to, q) : WalletServer.isBlank(q.get("Message"))
					&& WalletServer.isBlank(q.get("VenueIDs")) ? "Please write a message." : null;
			if (error != null) {
				return fail(method, error);
			}
			list(messages, to.userId).add(map("MessageID", ++seq, "UserID", id, "Message", get(q, "Message"),
					"SentDate", now(0), "VenueIDs", get(q, "VenueIDs")));
			return ok(method);
		} else if (method.equals("GetUserVenueBalance")) {
			String venueId = get(q, "VenueID");
			Integer points = balances(id).get(venueId);
			return venues.containsKey(venueId) ? ok(method, venue(venueId, points == null ? 0 : points))
					: fail(method, "Unknown venue.");
		} else if (method.equals("CheckIn")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map.Entry<String, Integer> e : balances(t.userId).entrySet()) {
				if (e.getValue() > 0) {
					rows.add(venue(e.getKey(), e.getValue()));
				}
			}
			if ("Points".equals(q.get("SortBy"))) {
				sortByNumber(rows, "CurrBalance");
			} else if ("Alphabetic".equals(q.get("SortBy"))) {
				Collections.sort(rows, (a, b) -> a.get("Name").compareToIgnoreCase(b.get("Name")));
			}
			return rows(method, page(rows, q));
		} else if (method.equals("ViewGiftBehinds")) {
			return rows(method, page(newestFirst(list(history, id)), q));
		} else if (method.equals("GetCreditHistory")) {
			List<Map<String, String>> rows = newestFirst(list(credits, id));
			for (WalletServer.Card c : s.cards.values()) {
				if (id.equals(c.owner)) {
					rows.add(map("Task", "Redeemed", "Credits", WalletServer.dollars(WalletServer.cost(c.product)), "Date",
							c.issued, "Description", c.product.vendor.name + " gift card", "UserID", id, "URL", ""));
				}
			}
			List<Map<String, String>> kept = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : rows) {
				if (WalletServer.isBlank(q.get("Task")) || m.get("Task").equals(q.get("Task"))) {
					kept.add(m);
				}
			}
			return rows(method, page(kept, q));
		} else if (method.equals("GetFriends")) {
			boolean following = "Following".equals(q.get("Type"));
			List<Map<String, String>> users = new ArrayList<Map<String, String>>();
			for (String other : s.accounts.keySet()) {
				if (following ? set(follows, t.userId).contains(other) : set(follows, other).contains(t.userId)) {
					users.add(user(s, other));
				}
			}
			List<Map<String, String>> pending = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : t == me ? list(invitations, id) : new ArrayList<Map<String, String>>()) {
				pending.add(withUser(s, m));
			}
			return ok(method, following ? "Users" : "Followers", json(page(users, q)), "Invitations", json(pending));
		} else if (method.equals("GetTopUsers") || method.equals("SearchUsers")) {
			// SearchUsers' Terms: URL-encoded words joined by ','; a member matches when each word is in the name, e-mail or code
			List<Map<String, String>> users = new ArrayList<Map<String, String>>();
			for (WalletServer.Account a : s.accounts.values()) {
				Map<String, String> u = user(s, a.userId);
				boolean match = true;
				for (String word : get(q, "Terms").split(",")) {
					match &= (u.get("Name") + " " + a.email + " " + u.get("InviteCode")).toLowerCase(Locale.US)
							.contains(WalletServer.parse("w=" + word).get("w").trim().toLowerCase(Locale.US));
				}
				if (match) {
					users.add(u);
				}
			}
			sortByNumber(users, "Balance");
			return ok(method, method.equals("SearchUsers") ? "Results" : "leaders", json(page(users, q)));
		} else if (method.equals("GetMessages")) {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> m : newestFirst(list(messages, id))) {
				rows.add(withUser(s, m));
			}
			return ok(method, "Messages", json(page(rows, q)));
		} else if (method.equals("GetJCLeaderboard")) {
			return ok(method, "leaders", json(page(leaders(s, get(q, "Type"), get(q, "Period")), q)));
		} else if (method.equals("GetAllLikeOffers")) {
			List<Map<String, String>> pages = new ArrayList<Map<String, String>>();
			for (Map<String, String> p : fanPages.values()) {
				if (!set(liked, id).contains(p.get("PageID"))) {
					Map<String, String> m = new LinkedHashMap<String, String>(p);
					m.put("Liked", "0");
					pages.add(m);
				}
			}
			return ok(method, "Fanpages", json(page(pages, q)));
		} else if (method.equals("LikeFanPage")) {
			Map<String, String> p = fanPages.get(q.get("PageID"));
			if (p == null || WalletServer.toInt(q.get("Liked"), 0) <= 0) {
				return fail(method, p == null ? "Unknown page." : "Please like the page first.");
			}
			if (!set(liked, id).add(p.get("PageID"))) {
				return fail(method, "You have already earned credits for this page.");
			}
			addCredit(s, id, "RPF", cents(p.get("Credits")), p.get("PageName"), "", p.get("PageURL"));
			return ok(method, "PageID", p.get("PageID"), "Message", "You earned $" + p.get("Credits")
					+ " JunoCredits for liking " + p.get("PageName") + ".");
		} else if (method.equals("ValidateInviteCode")) {
			String message = invite(s, me, get(q, "InviteCode"));
			return message.startsWith("Congratulations") ? ok(method, "Message", message) : fail(method, message);
		} else if (method.equals("inviteUnregistered")) {
			int sent = 0;
			int members = 0;
			for (String email : get(q, "EmailList").split(",")) {
				if (s.byEmail(email.trim()) != null) {
					members++;
				} else if (!WalletServer.isBlank(email) && set(invited, id).add(email.trim().toLowerCase(Locale.US))) {
					sent++;
				}
			}
			return sent == 0 ? fail(method, members > 0 ? "They are already members." : "No new e-mail address to invite.")
					: ok(method, "GBID", get(q, "GBID"), "Message", sent + " invitation(s) sent.");
		} else if (method.equals("UpdateOfferStatus")) {
			StringBuilder tids = new StringBuilder();
			for (WalletServer.Card c : s.cards.values()) {
				if (id.equals(c.owner)) {
					tids.append(tids.length() > 0 ? "," : "").append(quote(c.tid));
				}
			}
			return ok(method, "Messages", "{\"WalletTID\":[" + tids + "]}");
		} else if (method.equals("UpdateNote")) {
			WalletServer.Card c = s.cards.get(q.get("TID"));
			if (c == null || !id.equals(c.owner)) {
				return fail(method, "No such card.");
			}
			notes.put(id + "/" + c.tid, get(q, "Note"));
			return ok(method, "TID", c.tid);
		} else if (method.equals("RemoveCardFromWallet")) {
			WalletServer.Card c = s.cards.get(q.get("TID"));
			if (c == null || !id.equals(c.owner)) {
				return fail(method, "No such card.");
			}
			s.cards.remove(c.tid);
			return ok(method, "TID", c.tid);
		}
		return null;
	}

	// ---- actions ----

	/** RegisterUser: a new account, or the one of that e-mail address (Facebook, or the same password). */
	private static String register(WalletServer s, Map<String, String> q) {
		boolean facebook = "Facebook".equals(q.get("Login"));
		String secret = get(q, facebook ? "FBtoken" : "hpassword");
		WalletServer.Account a = s.byEmail(get(q, "Email"));
		boolean isNew = a == null;
		if (isNew) {
			a = s.register(q.get("Email"), secret);
		} else if (!facebook && !a.password.equals(secret)) {
			return fail("RegisterUser", "This e-mail address is already registered.");
		}
		if (a == null) {
			return fail("RegisterUser", "Please enter your e-mail address.");
		}
		if (isNew && !WalletServer.isBlank(q.get("InviteCode"))) {
			invite(s, a, q.get("InviteCode"));
		}
		return ok("RegisterUser", "UserID", a.userId, "JWAccessKey", a.accessKey, "JWAccessSecret", a.secret, "NewUser", isNew);
	}

	/** The account's credits by task, counts since LastMessageID / LastChecked, invite data and the settings. */
	private static Map<String, String> balance(WalletServer s, WalletServer.Account a, Map<String, String> q) {
		int redeemed = 0;
		for (WalletServer.Card c : s.cards.values()) {
			redeemed += a.userId.equals(c.owner) ? WalletServer.cost(c.product) : 0;
		}
		int followers = 0;
		for (String other : s.accounts.keySet()) {
			followers += set(follows, other).contains(a.userId) ? 1 : 0;
		}
		int newMessages = 0;
		for (Map<String, String> m : list(messages, a.userId)) {
			newMessages += WalletServer.toInt(m.get("MessageID"), 0) > WalletServer.toInt(q.get("LastMessageID"), 0) ? 1 : 0;
		}
		int newGifts = 0;
		int points = 0;
		for (Map<String, String> m : list(history, a.userId)) {
			newGifts += m.get("CheckinType").equals("128") && m.get("CheckinDate").compareTo(get(q, "LastChecked")) > 0 ? 1 : 0;
			points += WalletServer.toInt(m.get("Points"), 0);
		}
		String raw = "invite.php?code=" + code(a.userId);
		Map<String, String> m = new LinkedHashMap<String, String>(settings);
		m.putAll(map("UserID", a.userId, "JunoCredits", WalletServer.dollars(a.credits), "RewardsPerInstall", earned(a, "RPI"),
				"RewardsPerReferral", earned(a, "RPR1"), "RewardsPerReferral2", earned(a, "RPR2"), "RewardsPerReferral3",
				earned(a, "RPR3"), "RewardsPerFan", earned(a, "RPF"), "Bonus", earned(a, "Bonus"), "RewardsRedeemed",
				WalletServer.dollars(redeemed), "MyFollowers", followers, "UsersFollowed", set(follows, a.userId).size(),
				"MessageCount", newMessages, "InvitationCount", list(invitations, a.userId).size(), "GiftCount", newGifts,
				"SystemTime", now(0), "InviteCode", code(a.userId), "InviteURL", s.baseUrl() + raw, "RawURL", raw,
				"InviteRewarded", cents(earned(a, "RPR1")) > 0, "JunoPoints", points));
		return m;
	}

	/** GiftYou: moves Points[i] of VenueIDs[i] from the giver to the giftee; null, or why not. */
	private static String gift(WalletServer s, WalletServer.Account from, WalletServer.Account to, Map<String, String> q) {
		String[] ids = get(q, "VenueIDs").split(",");
		String[] points = get(q, "Points").split(",");
		if (ids.length != points.length) {
			return "Each venue needs its points.";
		}
		Map<String, Integer> balances = balances(from.userId);
		for (int i = 0; i < ids.length; i++) {
			Integer have = balances.get(ids[i].trim());
			int p = WalletServer.toInt(points[i], 0);
			if (p <= 0 || have == null || have < p) {
				return "Not enough points for this gift.";
			}
			balances.put(ids[i].trim(), have - p);
		}
		String giver = user(s, from.userId).get("Name");
		for (int i = 0; i < ids.length; i++) {
			String name = venues.get(ids[i].trim()).get("Name");
			int p = WalletServer.toInt(points[i], 0);
			list(history, from.userId).add(map("VenueID", ids[i].trim(), "Name", name, "Points", -p, "CheckinDate", now(0),
					"CheckinType", 0, "Gifter", ""));
			list(history, to.userId).add(map("VenueID", ids[i].trim(), "Name", name, "Points", p, "CheckinDate", now(0),
					"CheckinType", 128, "Gifter", giver));
		}
		return null;
	}

	/** Ties the account to the owner of the code and pays the bonus and the referral levels; the reply's message. */
	private static String invite(WalletServer s, WalletServer.Account a, String code) {
		WalletServer.Account inviter = null;
		for (WalletServer.Account o : s.accounts.values()) {
			inviter = code(o.userId).equalsIgnoreCase(code.trim()) ? o : inviter;
		}
		if (inviter == null || inviter == a || profile(a.userId).containsKey("InviterID")) {
			return inviter == null ? "This invite code is not valid." : inviter == a ? "You cannot use your own invite code."
					: "An invite code is already associated with your account.";
		}
		profile(a.userId).put("InviterID", inviter.userId);
		String message = "Congratulations! You were invited by " + user(s, inviter.userId).get("Name") + ".";
		addCredit(s, a.userId, "Bonus", WalletServer.toInt(settings.get("InviteBonus"), 0), "Invite code " + code(inviter.userId),
				inviter.userId, "");
		int levels = "true".equals(settings.get("EnableRPR3")) ? 3 : 2;
		for (int level = 1; inviter != null && level <= levels; level++) {
			addCredit(s, inviter.userId, "RPR" + level, WalletServer.toInt(settings.get("ReferralCredit" + (level > 1 ? level : "")),
					0), user(s, a.userId).get("Name"), a.userId, "");
			inviter = s.accounts.get(profile(inviter.userId).get("InviterID"));
		}
		return message;
	}

	/** Members by the credits of the kind (Referrals, Installs, Fans, Overall) earned in the period (Today, Week, Month). */
	private static List<Map<String, String>> leaders(WalletServer s, String type, String period) {
		String since = period.equals("Today") ? now(0).substring(0, 10) : period.equals("Week") ? now(7)
				: period.equals("Month") ? now(30) : "";
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String id : s.accounts.keySet()) {
			int sum = 0;
			for (Map<String, String> c : list(credits, id)) {
				String task = c.get("Task");
				boolean kind = type.equals("Referrals") ? task.startsWith("RPR") : type.equals("Installs") ? task.equals("RPI")
						: type.equals("Fans") ? task.equals("RPF") : true;
				sum += kind && c.get("Date").compareTo(since) >= 0 ? cents(c.get("Credits")) : 0;
			}
			if (sum > 0) {
				Map<String, String> u = user(s, id);
				u.put("Balance", WalletServer.dollars(sum));
				rows.add(u);
			}
		}
		sortByNumber(rows, "Balance");
		return rows;
	}

	/** loadGifts (TransHistory): the user's bought cards, newest first, as transaction records; TID downloads one again. */
	private static String gifts(WalletServer s, String id) {
		StringBuilder sb = new StringBuilder();
		for (WalletServer.Card c : s.cards.values()) {
			if (id.equals(c.owner)) {
				sb.insert(0, enc(map("TID", c.tid, "Vendor", c.product.vendor.name, "Value", c.product.value, "TransDate", c.issued,
						"CardNumber", c.number.substring(c.number.length() - 4), "TransactionID", c.tid, "Note",
						get(notes, id + "/" + c.tid), "currencyCode", c.product.vendor.currency)) + ";\n");
			}
		}
		return sb.toString();
	}

	// ---- state ----

	private static Map<String, String> profile(String id) {
		Map<String, String> p = profiles.get(id);
		if (p == null) {
			profiles.put(id, p = new LinkedHashMap<String, String>());
		}
		return p;
	}

	private static Set<String> set(Map<String, Set<String>> sets, String id) {
		Set<String> set = sets.get(id);
		if (set == null) {
			sets.put(id, set = new HashSet<String>());
		}
		return set;
	}

	private static List<Map<String, String>> list(Map<String, List<Map<String, String>>> lists, String id) {
		List<Map<String, String>> list = lists.get(id);
		if (list == null) {
			lists.put(id, list = new ArrayList<Map<String, String>>());
		}
		return list;
	}

	/** Points by venue id, summed over the user's point events. */
	private static Map<String, Integer> balances(String id) {
		Map<String, Integer> sums = new LinkedHashMap<String, Integer>();
		for (Map<String, String> m : list(history, id)) {
			Integer sum = sums.get(m.get("VenueID"));
			sums.put(m.get("VenueID"), (sum == null ? 0 : sum) + WalletServer.toInt(m.get("Points"), 0));
		}
		return sums;
	}

	private static boolean removeInvitation(String id, String fromId) {
		boolean removed = false;
		for (Map<String, String> m : new ArrayList<Map<String, String>>(list(invitations, id))) {
			removed |= fromId.equals(m.get("UserID")) && list(invitations, id).remove(m);
		}
		return removed;
	}

	private static String earned(WalletServer.Account a, String task) {
		int sum = 0;
		for (Map<String, String> c : list(credits, a.userId)) {
			sum += c.get("Task").equals(task) ? cents(c.get("Credits")) : 0;
		}
		return WalletServer.dollars(sum);
	}

	private static Map<String, String> user(WalletServer s, String id) {
		WalletServer.Account a = s.accounts.get(id);
		Map<String, String> p = profile(id);
		String name = (get(p, "FirstName") + " " + get(p, "LastName")).trim();
		return map("UserID", id, "Name", name.length() > 0 ? name : a.email.replaceAll("@.*", ""), "FirstName",
				get(p, "FirstName"), "LastName", get(p, "LastName"), "Photo", photo(s, a), "InviteCode", code(id),
				"Balance", WalletServer.dollars(a.credits));
	}

	/** A message or invitation with its sender's user fields. */
	private static Map<String, String> withUser(WalletServer s, Map<String, String> m) {
		Map<String, String> u = user(s, m.get("UserID"));
		u.putAll(m);
		return u;
	}

	private static Map<String, String> venue(String id, int points) {
		return map("VenueID", id, "Name", venues.get(id).get("Name"), "Address", venues.get(id).get("Address"),
				"CurrBalance", points);
	}

	private static String photo(WalletServer s, WalletServer.Account a) {
		return a.photo == null ? "" : s.baseUrl() + "photo.php?UserID=" + a.userId;
	}

	private static String code(String userId) {
		return "JW" + userId;
	}

	// ---- formats ----

	private static String get(Map<String, String> m, String key) {
		return m.get(key) == null ? "" : m.get(key);
	}

	private static int cents(String dollars) {
		return Math.round(Float.parseFloat(dollars) * 100);
	}

	/** UTC "yyyy-MM-dd HH:mm:ss", daysAgo before now. */
	private static String now(int daysAgo) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
	}

	private static Map<String, String> map(Object... keysAndValues) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1] == null ? "" : String.valueOf(keysAndValues[i + 1]));
		}
		return m;
	}

	private static List<Map<String, String>> newestFirst(List<Map<String, String>> list) {
		List<Map<String, String>> copy = new ArrayList<Map<String, String>>(list);
		Collections.reverse(copy);
		return copy;
	}

	private static void sortByNumber(List<Map<String, String>> rows, final String key) {
		Collections.sort(rows, (a, b) -> Float.compare(Float.parseFloat(b.get(key)), Float.parseFloat(a.get(key))));
	}

	/** Page q.Page (from 1) of PAGE rows. */
	private static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> q) {
		int from = Math.min(rows.size(), (Math.max(1, WalletServer.toInt(q.get("Page"), 1)) - 1) * PAGE);
		return new ArrayList<Map<String, String>>(rows.subList(from, Math.min(rows.size(), from + PAGE)));
	}

	private static String ok(String method, Map<String, String> m) {
		m.put("Method", method);
		m.put("Status", "Success");
		return enc(m);
	}

	private static String ok(String method, Object... keysAndValues) {
		return ok(method, map(keysAndValues));
	}

	private static String fail(String method, String message) {
		return enc(map("Method", method, "Status", "Failure", "Message", message));
	}

	/** One record per row, each with Method and Status; one bare record when there are no rows. */
	private static String rows(String method, List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder();
		for (Map<String, String> m : rows) {
			sb.append(ok(method, new LinkedHashMap<String, String>(m))).append(";\n");
		}
		return rows.isEmpty() ? ok(method) : sb.toString();
	}

	private static String enc(Map<String, String> m) {
		List<String> keysAndValues = new ArrayList<String>();
		for (Map.Entry<String, String> e : m.entrySet()) {
			keysAndValues.add(e.getKey());
			keysAndValues.add(e.getValue());
		}
		return WalletServer.query(keysAndValues.toArray(new String[0]));
	}

	private static String json(List<Map<String, String>> rows) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> m : rows) {
			sb.append(sb.length() > 1 ? ",{" : "{");
			int n = 0;
			for (Map.Entry<String, String> e : m.entrySet()) {
				sb.append(n++ > 0 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}
}
