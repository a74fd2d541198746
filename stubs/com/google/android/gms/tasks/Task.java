// Stand-in for the Play services Tasks API (not served here): a Task that is already complete and
// successful, with no result; listeners are called at once.
package com.google.android.gms.tasks;

public class Task<TResult> {

    public boolean isSuccessful() {
        return true;
    }

    public Exception getException() {
        return null;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        listener.onComplete(this);
        return this;
    }
}
