/*
 * Null-safe equality test in which two nulls count as equal.
 */
package unnamed;

public abstract class StringUtil {

    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
