// Stand-in for the video servers, which can't be had, under WalletServer.baseUrl() + "video/" (the settings
// youtube_api_base and tv_rewards_url point there): the calls of the YouTube Data API v3 that
// EarnGifts/rewardingtv/parser/RewardLauncher makes (channels, search, videos, videos/rate, videos/getRating; the
// user is the access_token, 401 without one), answered in the JSON YouTubeJsonParser reads, and the TV ad server
// that RemoteMatcher asks for the reward of a TV match (tvrewards.php), answered in the XML RewardsXmlParser reads:
// each user gets the products in turn, and once all are given, only with force=1 again from the first. Pages of a
// channel's videos, newest first, are keyed by tokens "P<offset>". Thumbnails are solid PNGs (thumb.png?id=).
// Ratings and given rewards live until the next WalletServer.start().
package walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each request is answered while holding a lock on the class, so the seeded channels, the ratings
 * and the reward counts are changed by one request at a time.
 */
public class VideoHandler implements HttpHandler {

	public static class Channel {
		public String id, title;
		public final List<Video> videos = new ArrayList<Video>();
	}

	public static class Video {
		public String id, title, description, publishedAt, duration;
		public int views, likes;
		public Channel channel;
	}

	public static class Product {
		public String name, description, bidRate;
	}

	public static final List<Channel> channels = new ArrayList<Channel>();
	public static final List<Product> products = new ArrayList<Product>();
	/** By "access token:video id": like, dislike or none. */
	public static final Map<String, String> ratings = new HashMap<String, String>();
	/** Rewards given by user id. */
	public static final Map<String, Integer> given = new HashMap<String, Integer>();
	private final WalletServer server;

	static {
		String[][] seed = {{"UCTHhpiv-Dbygi3qxBnVCDhw", "Juno TV", "14"}, {"UC-cooking-channel", "Kitchen Minutes", "7"},
				{"UC-travel-channel", "Weekend Trips", "3"}};
		for (String[] c : seed) {
			Channel ch = new Channel();
			ch.id = c[0];
			ch.title = c[1];
			for (int i = 1; i <= Integer.parseInt(c[2]); i++) {
				Video v = new Video();
				v.id = ch.id.substring(3, 8) + "-" + i;
				v.title = ch.title + " #" + i;
				v.description = "Episode " + i + " of " + ch.title + ".";
				v.publishedAt = String.format("2014-%02d-%02dT10:00:00.000Z", 1 + i % 12, 1 + i);
				v.duration = "PT" + (i % 4) + "M" + (10 + i) + "S";
				v.views = 1000 * i + 37;
				v.likes = 10 * i;
				v.channel = ch;
				ch.videos.add(0, v);
			}
			channels.add(ch);
		}
		String[][] items = {{"Cinema Plus popcorn", "Free popcorn with any ticket", "2.0"},
				{"Coffee House latte", "Half-price latte this week", "1.2"}, {"Book Nook bookmark", "A bookmark with any book", "0.8"}};
		for (String[] p : items) {
			Product product = new Product();
			product.name = p[0];
			product.description = p[1];
			product.bidRate = p[2];
			products.add(product);
		}
	}

	public VideoHandler(WalletServer server) {
		this.server = server;
		synchronized (VideoHandler.class) {
			ratings.clear();
			given.clear();
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = WalletServer.parse(ex.getRequestURI().getRawQuery());
		Object[] r;
		synchronized (VideoHandler.class) {
			r = route(path.substring(path.indexOf("/video/") + 7), q);
		}
		WalletServer.send(ex, (Integer) r[0], (String) r[1], r[2] instanceof byte[] ? (byte[]) r[2] : ((String) r[2]).getBytes("UTF-8"));
	}

	/** {status code, content type, body}. */
	private Object[] route(String name, Map<String, String> q) {
		String token = q.get("access_token");
		// The real channels.list rejects a request that has no filter such as id, but here a blank
		// id lists every channel. As in the other calls, the part parameter is ignored and all
		// parts are always returned.
		if (name.equals("youtube/v3/channels")) {
			List<Object> items = new ArrayList<Object>();
			for (Channel c : channels) {
				if (WalletServer.isBlank(q.get("id")) || ("," + q.get("id") + ",").contains("," + c.id + ",")) {
					int views = 0;
					for (Video v : c.videos) {
						views += v.views;
					}
					items.add(OffersHandler.map("id", c.id, "snippet", OffersHandler.map("title", c.title, "thumbnails",
							thumbnails(c.id)), "statistics", OffersHandler.map("viewCount", String.valueOf(views),
							"videoCount", String.valueOf(c.videos.size()))));
				}
			}
			return json(200, OffersHandler.map("items", items));
		} else if (name.equals("youtube/v3/search")) {
			Channel c = channel(q.get("channelId"));
			List<Video> all = c == null ? new ArrayList<Video>() : c.videos;
			String pageToken = q.get("pageToken");
			int from = Math.min(all.size(), pageToken == null ? 0 : WalletServer.toInt(pageToken.substring(1), 0));
			// Unlike the real API, maxResults is not limited to 0–50. This search also returns
			// only videos, whatever the type parameter says.
			int max = WalletServer.toInt(q.get("maxResults"), 5);
			int to = Math.min(all.size(), from + max);
			Map<String, Object> reply = OffersHandler.map();
			if (to < all.size()) {
				reply.put("nextPageToken", "P" + to);
			}
			if (from > 0) {
				reply.put("prevPageToken", "P" + Math.max(0, from - max));
			}
			List<Object> items = new ArrayList<Object>();
			for (Video v : all.subList(from, to)) {
				items.add(OffersHandler.map("id", OffersHandler.map("kind", "youtube#video", "videoId", v.id), "snippet",
						OffersHandler.map("channelId", c.id, "title", v.title)));
			}
			reply.put("items", items);
			return json(200, reply);
		} else if (name.equals("youtube/v3/videos")) {
			List<Object> items = new ArrayList<Object>();
			// The real videos.list returns an error when there is no id, but here the missing id
			// becomes "null", which matches no video and gives an empty items list.
			for (String id : String.valueOf(q.get("id")).split(",")) {
				Video v = video(id);
				if (v != null) {
					items.add(OffersHandler.map("id", v.id, "snippet", OffersHandler.map("publishedAt", v.publishedAt,
							"channelId", v.channel.id, "title", v.title, "description", v.description, "thumbnails",
							thumbnails(v.id), "channelTitle", v.channel.title), "contentDetails", OffersHandler.map("duration",
							v.duration), "statistics", OffersHandler.map("viewCount", String.valueOf(v.views), "likeCount",
							String.valueOf(v.likes))));
				}
			}
			return json(200, OffersHandler.map("items", items));
		} else if (name.startsWith("youtube/v3/videos/")) {
			Video v = video(q.get("id"));
			if (WalletServer.isBlank(token)) {
				return error(401, "Login Required");
			} else if (v == null) {
				return error(404, "Video not found");
			} else if (name.endsWith("/rate")) {
				String rating = q.get("rating");
				if (!"like".equals(rating) && !"dislike".equals(rating) && !"none".equals(rating)) {
					return error(400, "Invalid rating");
				}
				String old = ratings.put(token + ":" + v.id, rating);
				v.likes += ("like".equals(rating) ? 1 : 0) - ("like".equals(old) ? 1 : 0);
				return new Object[] {204, "text/plain", ""};
			}
			String rating = ratings.get(token + ":" + v.id);
			return json(200, OffersHandler.map("items", Arrays.asList(OffersHandler.map("videoId", v.id, "rating",
					rating == null ? "none" : rating))));
		} else if (name.equals("tvrewards.php")) {
			String uid = String.valueOf(q.get("uid"));
			int n = given.containsKey(uid) ? given.get(uid) : 0;
			if (n >= products.size() && !"1".equals(q.get("force"))) {
				return new Object[] {200, "text/xml", "<rewards></rewards>"};
			}
			given.put(uid, n + 1);
			Product p = products.get(n % products.size());
			String base = server.baseUrl() + "video/";
			return new Object[] {200, "text/xml", "<rewards><reward><productName>" + xml(p.name) + "</productName>"
					+ "<productDescription>" + xml(p.description) + "</productDescription><productThumbnail>" + base
					+ "thumb.png?id=p" + (n % products.size()) + "</productThumbnail><clickProxyURL>" + base + "tvclick?p="
					+ (n % products.size()) + "</clickProxyURL><bidRate>" + p.bidRate + "</bidRate></reward></rewards>"};
		} else if (name.equals("tvclick")) {
			Product p = products.get(Math.min(products.size() - 1, WalletServer.toInt(q.get("p"), 0)));
			return new Object[] {200, "text/html", "<html><body><h1>" + xml(p.name) + "</h1><p>" + xml(p.description)
					+ "</p></body></html>"};
		} else if (name.equals("thumb.png")) {
			return new Object[] {200, "image/png", WalletServer.png(64, 36, String.valueOf(q.get("id")).hashCode() & 0xffffff)};
		}
		return error(404, "Not found");
	}

	private Map<String, Object> thumbnails(String id) {
		String url = server.baseUrl() + "video/thumb.png?id=" + id;
		return OffersHandler.map("medium", OffersHandler.map("url", url), "high", OffersHandler.map("url", url));
	}

	private static Channel channel(String id) {
		for (Channel c : channels) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Video video(String id) {
		for (Channel c : channels) {
			for (Video v : c.videos) {
				if (v.id.equals(id)) {
					return v;
				}
			}
		}
		return null;
	}

	private static Object[] json(int status, Object body) {
		return new Object[] {status, "application/json; charset=UTF-8", OffersHandler.json(body)};
	}

	private static Object[] error(int code, String message) {
		return json(code, OffersHandler.map("error", OffersHandler.map("code", code, "message", message)));
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

}
