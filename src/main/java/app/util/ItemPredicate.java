/*
 * Tests whether an adapter position is sticky.
 */
package app.util;

public interface ItemPredicate {
    boolean isStickyPosition(int position);
}
