// Stand-in for an outside in-app reward SDK (Kiip-style): the headless fragment that shows a reward.
package a.a.b;

import android.support.v4.app.Fragment;
import android.widget.Toast;

public class b extends Fragment {

	/** Show a reward; null means none. */
	public void a(f reward) {
		if (reward != null && getActivity() != null) {
			Toast.makeText(getActivity(), "Reward: " + reward.moment, Toast.LENGTH_LONG).show();
		}
	}
}
