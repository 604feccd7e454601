// Stand-in for the obfuscated asynchronous HTTP response handler that the MisaVo ad SDK's ConfigResponseHandler
// extends, which can't be had: a() on start, a(status, body) on success, a(error, body) on failure.
package com.a.a.a;

public class f {
	public void a() {
	}

	public void a(int statusCode, String content) {
	}

	public void a(Throwable error, String content) {
	}
}
