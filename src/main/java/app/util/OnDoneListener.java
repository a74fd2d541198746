/*
 * Single callback, called when an operation has finished.
 */
package app.util;

public interface OnDoneListener {
    public void onDone();
}
