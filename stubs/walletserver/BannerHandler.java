// Stand-in for the Ad4Game (OpenX-style) banner server that com.pelrodex.PelroDex calls, which can't be had. Zones hold
// banners (added by tests, or one made on a zone's first request), shown in turn under /www/delivery/: mobile.php
// gives the zone's refresh (ms) as XML, avw.php the next banner's image with its id in cookie OAVARS[<n>] (a PHP
// serialized array), dck.php counts a click on a banner and answers with its landing page.
package walletserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerHandler {
	public static final String ROOT = "/www/delivery/";

	public static class Banner {
		public int id, color, views, clicks;
	}

	public static class Zone {
		public int refresh = 30000, next;
		public final List<Banner> banners = new ArrayList<Banner>();
	}

	public static final Map<String, Zone> zones = new HashMap<String, Zone>();
	private static int seq;

	public static synchronized void reset() {
		zones.clear();
		seq = 0;
	}

	public static synchronized Zone zone(String zoneId) {
		Zone z = zones.get(zoneId);
		if (z == null) {
			z = new Zone();
			zones.put(zoneId, z);
		}
		return z;
	}

	/** A banner of one colour (0xRRGGBB) in the zone. */
	public static synchronized Banner addBanner(String zoneId, int color) {
		Banner b = new Banner();
		b.id = ++seq;
		b.color = color;
		zone(zoneId).banners.add(b);
		return b;
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> q = WalletServer.parse(ex.getRequestURI().getRawQuery());
		String zoneId = String.valueOf(q.get("zoneid"));
		Zone z = zone(zoneId);
		int code = 200;
		String type = "text/html; charset=UTF-8";
		byte[] data;
		if (name.equals("mobile.php")) {
			type = "text/xml; charset=UTF-8";
			data = ("<?xml version=\"1.0\"?><mobile><zoneid>" + zoneId + "</zoneid><mobileRefresh>" + z.refresh
					+ "</mobileRefresh></mobile>").getBytes("UTF-8");
		} else if (name.equals("avw.php")) {
			if (z.banners.isEmpty()) {
				addBanner(zoneId, zoneId.hashCode() & 0xffffff);
			}
			Banner b = z.banners.get(z.next++ % z.banners.size());
			b.views++;
			String vars = "a:2:{s:8:\"bannerid\";" + php(String.valueOf(b.id)) + "s:6:\"zoneid\";" + php(zoneId) + "}";
			ex.getResponseHeaders().add("Set-Cookie", "OAVARS[" + q.get("n") + "]=" + URLEncoder.encode(vars, "UTF-8") + "; path=/");
			type = "image/png";
			data = WalletServer.png(320, 50, b.color);
		} else if (name.equals("dck.php")) {
			Banner b = null;
			for (Banner each : z.banners) {
				if (String.valueOf(each.id).equals(q.get("bannerid"))) {
					b = each;
				}
			}
			if (b != null) {
				b.clicks++;
			}
			code = b == null ? 404 : 200;
			data = ("<html><body><h1>" + (b == null ? "No such banner" : "Ad4Game banner " + b.id) + "</h1></body></html>")
					.getBytes("UTF-8");
		} else {
			code = 404;
			data = "Not found".getBytes("UTF-8");
		}
		WalletServer.send(ex, code, type, data);
	}

	/** A PHP serialized string: s:<length>:"<value>"; */
	private static String php(String s) {
		return "s:" + s.length() + ":\"" + s + "\";";
	}

}
