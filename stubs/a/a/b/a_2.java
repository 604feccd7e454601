// Stand-in for an outside in-app reward SDK (Kiip-style, obfuscated names) that can't be had:
// sessions end at once and every saved moment earns one reward object.
package a.a.b;

public class a_2 {
	private static a_2 instance;

	/** Result of a session or moment call. */
	public interface a_3 {
		void a(a_2 client, f result);

		void a(a_2 client, Exception e);
	}

	/** The one client. */
	public static a_2 a() {
		if (instance == null) instance = new a_2();
		return instance;
	}

	/** Start a session. */
	public void a(a_3 listener) {
		listener.a(this, (f) null);
	}

	/** End a session. */
	public void b(a_3 listener) {
		listener.a(this, (f) null);
	}

	/** Save a moment; the listener gets its reward. */
	public void a(String moment, a_3 listener) {
		listener.a(this, new f(moment));
	}
}
