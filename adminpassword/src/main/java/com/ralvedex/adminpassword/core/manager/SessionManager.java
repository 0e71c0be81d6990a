/*
 * Tracks which players have passed the password check and how many wrong passwords each has
 * entered, keeping both in concurrent collections.
 */
package com.ralvedex.adminpassword.core.manager;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class SessionManager {

    private final CopyOnWriteArraySet<UUID> verifiedPlayers = new CopyOnWriteArraySet<>();
    private final ConcurrentHashMap<UUID, Integer> attemptCounts = new ConcurrentHashMap<>();

    public boolean isVerified(UUID uuid) {
        return verifiedPlayers.contains(uuid);
    }

    public void verify(UUID uuid) {
        verifiedPlayers.add(uuid);
        attemptCounts.remove(uuid);
    }

    public int incrementAttempt(UUID uuid) {
        // merge stores 1 on the first miss and adds 1 on each later miss, returning the new total,
        // so successive calls give 1, 2, 3.
        return attemptCounts.merge(uuid, 1, Integer::sum);
    }

    public int getAttempts(UUID uuid) {
        return attemptCounts.getOrDefault(uuid, 0);
    }

    public void clearSession(UUID uuid) {
        verifiedPlayers.remove(uuid);
    }
}
