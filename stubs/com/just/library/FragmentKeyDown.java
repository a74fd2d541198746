// Stand-in for AgentWeb's FragmentKeyDown (com.just.library, not served here): lets an activity
// hand a key press to the fragment that hosts the web page.
package com.just.library;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
