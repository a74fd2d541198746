// Stand-in for Firebase Cloud Messaging's RemoteMessage (not served here): a message made from a
// Bundle, its sender under "from", as the real class keeps it.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }
}
