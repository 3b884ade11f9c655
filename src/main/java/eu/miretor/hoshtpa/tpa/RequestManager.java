/*
 * Holds pending teleport requests in a concurrent map keyed by requester and target IDs. Each
 * ordered pair has at most one request, while A-to-B and B-to-A can coexist. Every add and lookup
 * first drops expired entries silently. collectExpired instead removes the expired entries and
 * returns them so the timeout task can notify players; requests already purged silently never
 * reach that list.
 */
package eu.miretor.hoshtpa.tpa;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class RequestManager {

    private final int timeoutSeconds;
    private final Map<String, TpaRequest> requestsByPair = new ConcurrentHashMap<>();

    public RequestManager(int timeoutSeconds) {
        this.timeoutSeconds = Math.max(1, timeoutSeconds);
    }

    /**
     * Returns false while the pair still has a live request, and leaves that request's original
     * timestamp untouched.
     */
    public boolean add(Player requester, Player target, RequestType type) {
        purgeExpired();
        String key = key(requester.getUniqueId(), target.getUniqueId());
        if (requestsByPair.containsKey(key)) {
            return false;
        }

        requestsByPair.put(key, new TpaRequest(requester.getUniqueId(), target.getUniqueId(), type, System.currentTimeMillis()));
        return true;
    }

    public Optional<TpaRequest> get(UUID requester, UUID target) {
        purgeExpired();
        return Optional.ofNullable(requestsByPair.get(key(requester, target)));
    }

    /**
     * A null or blank name matches any requester of this target; otherwise names compare
     * case-insensitively through the resolver. The newest match wins: with requests created at
     * 1000 and 3000 ms, the 3000 one is returned.
     */
    public Optional<TpaRequest> findForTarget(UUID target, String requesterName, Function<UUID, String> nameResolver) {
        purgeExpired();
        return requestsByPair.values().stream()
                .filter(r -> r.target().equals(target))
                .filter(r -> requesterName == null || requesterName.isBlank() || requesterName.equalsIgnoreCase(nameResolver.apply(r.requester())))
                .max(Comparator.comparingLong(TpaRequest::createdAt));
    }

    public void remove(TpaRequest request) {
        requestsByPair.remove(key(request.requester(), request.target()));
    }

    private String key(UUID requester, UUID target) {
        return requester + ":" + target;
    }

    /**
     * The test is strictly greater: with a 60 s timeout, a request made at t is kept at t+60000 ms
     * and dropped at t+60001.
     */
    private void purgeExpired() {
        long now = System.currentTimeMillis();
        long timeoutMs = timeoutSeconds * 1000L;
        requestsByPair.values().removeIf(r -> now - r.createdAt() > timeoutMs);
    }

    public List<TpaRequest> collectExpired() {
        long now = System.currentTimeMillis();
        long timeoutMs = timeoutSeconds * 1000L;
        List<TpaRequest> expired = requestsByPair.values().stream()
                .filter(r -> now - r.createdAt() > timeoutMs)
                .collect(Collectors.toList());
        for (TpaRequest req : expired) {
            remove(req);
        }
        return expired;
    }
}
