/*
 * Callback for an action's chosen option, its failure or its success.
 */
package app.util;

public interface OnActionResultListener {
    public boolean onOptionSelected(int id);
    public void onFailure();
    public void onSuccess();
}
