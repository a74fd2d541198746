package app.util;

import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the search text on one line: line breaks in it are displayed as spaces, while the text
 * itself is left unchanged.
 */
public class InputTransformationMethod extends ReplacementTransformationMethod {

    private static final char[] ORIGINAL = {'\n', '\r'};
    private static final char[] REPLACEMENT = {' ', ' '};

    @Override
    protected char[] getOriginal() {
        return ORIGINAL;
    }

    @Override
    protected char[] getReplacement() {
        return REPLACEMENT;
    }
}
