// Stand-in for the Play services Tasks API (not served here): the completion callback of a Task.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
