/*
 * Callback for a view that displays a list of suggestion strings.
 */
package app.util;

import java.util.List;

/**
 * SuggestionView
 */
public interface SuggestionView {
    public void showSuggestions(List<String> suggestions);
}
