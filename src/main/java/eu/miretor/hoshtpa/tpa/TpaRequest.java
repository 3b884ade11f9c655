/*
 * createdAt is epoch milliseconds, used for expiry and for picking the newest request.
 */
package eu.miretor.hoshtpa.tpa;

import java.util.UUID;

public record TpaRequest(UUID requester, UUID target, RequestType type, long createdAt) {
}
