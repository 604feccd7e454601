// Stand-in for the shop's outside pages, which can't be had: the bitpay invoice page that goShop/BuyOneCard opens
// in Util/WebViewActivity (shop/bitpay-invoice.php; the invoice is created and stays unpaid, as no bitcoin payment
// can be made here: only a test's own call marks it paid; its page's Check link then issues the card to the user
// once, marks the invoice delivered and leads on to junowallet://purchaseCompleted, the completion the app reads) and
// the offer images of homescreenoffers/AdImageDownloader (shop/image_download.php: a solid PNG of the asked size, its
// colour taken from the offer id).
package walletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShopHandler implements HttpHandler {
	/** Invoices created, oldest first: their request parameters plus "id" and "status" (new, paid, delivered). */
	public static final List<Map<String, String>> invoices = new ArrayList<Map<String, String>>();
	private final WalletServer server;

	public ShopHandler(WalletServer server) {
		this.server = server;
		invoices.clear();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = WalletServer.parse(ex.getRequestURI().getRawQuery());
		int code = 200;
		String type = "text/html; charset=UTF-8";
		byte[] data;
		if (path.endsWith("/bitpay-invoice.php")) {
			String body;
			synchronized (server) {
				int checking = "checkInvoice".equals(q.get("action")) ? WalletServer.toInt(q.get("id"), 0) : 0;
				Map<String, String> invoice = checking >= 1 && checking <= invoices.size() ? invoices.get(checking - 1) : null;
				if (invoice != null && "paid".equals(invoice.get("status"))) {
					server.issueCard(invoice.get("userID"), server.products.get(invoice.get("itemCode")));
					invoice.put("status", "delivered");
				}
				if (invoice != null && "delivered".equals(invoice.get("status"))) {
					code = 302;
					ex.getResponseHeaders().set("Location", "junowallet://purchaseCompleted");
					body = "<p>Invoice " + checking + " is paid.</p>";
				} else if (invoice != null) {
					body = invoicePage(invoice);
				} else if (!"createInvoice".equals(q.get("action")) || !server.accounts.containsKey(q.get("userID"))
						|| !server.products.containsKey(q.get("itemCode"))) {
					code = 404;
					body = "<p>No invoice can be made for this request.</p>";
				} else {
					q.put("id", String.valueOf(invoices.size() + 1));
					q.put("status", "new");
					invoices.add(q);
					body = invoicePage(q);
				}
			}
			data = ("<html><head><title>Pay with bitpay</title></head><body><h1>Pay with bitpay</h1>" + body
					+ "</body></html>\n").getBytes("UTF-8");
		} else if (path.endsWith("/image_download.php") && "hasoffers".equals(q.get("type"))) {
			String[] size = String.valueOf(q.get("size")).split("x");
			int w = size.length == 2 ? WalletServer.toInt(size[0], 480) : 480;
			int h = size.length == 2 ? WalletServer.toInt(size[1], 800) : 800;
			type = "image/png";
			data = WalletServer.png(w, h, String.valueOf(q.get("offerId")).hashCode() * 0x9E3779 & 0xffffff);
		} else {
			code = 404;
			type = "text/plain; charset=UTF-8";
			data = "Not found".getBytes("UTF-8");
		}
		WalletServer.send(ex, code, type, data);
	}

	private static String invoicePage(Map<String, String> q) {
		return "<p>Invoice " + q.get("id") + ": " + esc(q.get("itemDesc")) + " gift card, " + esc(q.get("price")) + " "
				+ esc(q.get("currency")) + "</p><p>Status: unpaid, waiting for the bitcoin payment.</p>"
				+ "<p><a href=\"bitpay-invoice.php?action=checkInvoice&amp;id=" + q.get("id") + "\">Check payment</a></p>";
	}

	private static String esc(String s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;");
	}
}
