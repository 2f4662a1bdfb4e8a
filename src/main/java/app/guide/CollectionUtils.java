package app.guide;

import java.util.ArrayList;
import java.util.Set;

/**
 * Lists made from the key sets of the menus' maps.
 */
public class CollectionUtils {

    /**
     * Returns a new list in the set's iteration order. Changing the list does not change the set.
     */
    public static ArrayList<String> toList(Set<String> items) {
        return new ArrayList<>(items);
    }
}
