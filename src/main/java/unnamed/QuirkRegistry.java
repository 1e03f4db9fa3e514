package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class QuirkRegistry {

    public final List quirks;

    public QuirkRegistry(List quirks) {
        this.quirks = quirks;
    }

    public final ArrayList getAll(Class type) {
        ArrayList result = new ArrayList();
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                result.add(quirk);
            }
        }
        return result;
    }
}
