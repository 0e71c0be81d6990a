// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandSource;

import java.nio.charset.StandardCharsets;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class Player implements CommandSource {

    private final ProxyServer proxy;
    private final String username;
    private final UUID uniqueId;
    private final Set<String> permissions;
    volatile ServerConnection currentServer;
    volatile boolean active = true;

    Player(ProxyServer proxy, String username, Set<String> permissions) {
        this.proxy = proxy;
        this.username = username;
        // The UUID hashes only the name, unlike Velocity's offline-mode UUIDs, which hash
        // "OfflinePlayer:" plus the name.
        this.uniqueId = UUID.nameUUIDFromBytes(username.getBytes(StandardCharsets.UTF_8));
        this.permissions = permissions;
    }

    public UUID getUniqueId() { return uniqueId; }
    public String getUsername() { return username; }
    public boolean hasPermission(String permission) { return permissions.contains(permission); }
    public Optional<ServerConnection> getCurrentServer() { return Optional.ofNullable(currentServer); }
    public boolean isActive() { return active; }

    /**
     * Prints to standard output rather than sending to the client.
     */
    public void sendMessage(Component message) {
        System.out.println("[" + username + "] " + LegacyComponentSerializer.legacySection().serialize(message));
    }

    public void disconnect(Component reason) {
        System.out.println("[" + username + "] kicked: " + LegacyComponentSerializer.legacySection().serialize(reason));
        proxy.quit(this);
    }
}
