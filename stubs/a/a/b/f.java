// Stand-in for an outside in-app reward SDK (Kiip-style): a reward earned for a moment.
package a.a.b;

public class f {
	final String moment;

	public f(String moment) {
		this.moment = moment;
	}
}
