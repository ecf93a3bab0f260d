// Stand-in for androidx.fragment.app.FragmentActivity (not served here): an Activity that can
// host fragments. Only the type is used.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
