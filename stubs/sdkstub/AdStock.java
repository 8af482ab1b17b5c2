// Stand-in support shared by the five ad-network SDK stand-ins: what their loads fill (not a vendor class).
package sdkstub;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in support shared by the five ad-network SDK stand-ins in stubs/ (not a vendor class).
 * A load fills only a placement id that a test's or the example's own call stocked here, with the
 * eCPM given there (in cents, as the networks report it); any other id gets the network's no-fill
 * error.
 */
public final class AdStock {
    private static final Map<String, Integer> STOCK = new ConcurrentHashMap<>();
    private static final Set<String> EXPRESS = ConcurrentHashMap.newKeySet();

    private AdStock() {
    }

    public static void stock(String placementId, int ecpm) {
        STOCK.put(placementId, ecpm);
        EXPRESS.remove(placementId);
    }

    /**
     * Stocks an ad that the network serves as an express (template) ad whatever the request's
     * style; only the GroMore native stand-in tells the two apart.
     */
    public static void stockExpress(String placementId, int ecpm) {
        stock(placementId, ecpm);
        EXPRESS.add(placementId);
    }

    public static boolean isExpress(String placementId) {
        return placementId != null && EXPRESS.contains(placementId);
    }

    public static boolean has(String placementId) {
        return placementId != null && STOCK.containsKey(placementId);
    }

    /**
     * Returns the stocked eCPM, or 0 for an id that is not stocked.
     */
    public static int ecpm(String placementId) {
        Integer ecpm = placementId == null ? null : STOCK.get(placementId);
        return ecpm == null ? 0 : ecpm;
    }

    public static void clear() {
        STOCK.clear();
        EXPRESS.clear();
    }
}
