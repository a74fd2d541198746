/*
 * Callback that receives the new enabled state after a toggle.
 */
package app.util;

public interface OnToggleListener {
    void onStateChanged(boolean enabled);
}
