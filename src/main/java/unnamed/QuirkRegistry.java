/*
 * Holds the given quirk list as is; getAll scans it in order and returns a new list of the entries
 * of the requested type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class QuirkRegistry {

    public final List<?> quirks;

    public QuirkRegistry(List<?> quirks) {
        this.quirks = quirks;
    }

    public final <T> ArrayList<T> getAll(Class<T> type) {
        ArrayList<T> result = new ArrayList<>();
        for (Object quirk : quirks) {
            // Null entries fail isInstance and are skipped.
            if (type.isInstance(quirk)) {
                result.add(type.cast(quirk));
            }
        }
        return result;
    }
}
