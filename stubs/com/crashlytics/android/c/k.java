// Stand-in for Crashlytics' session controller, with the one member k$2 calls; there is no session to close or send.
package com.crashlytics.android.c;

import android.util.Log;

final class k {
    /** The controller's queued action that k$2 runs: closing the open sessions, of which there are none. */
    static void access$2500(k controller) {
        Log.d("Crashlytics", "No crash sessions to close (stand-in, nothing is sent)");
    }
}
