/*
 * Passes the UUID of each player who quits the server to the core's disconnect handler.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class BukkitDisconnectListener implements Listener {

    private final CoreAdminPassword core;

    public BukkitDisconnectListener(CoreAdminPassword core) {
        this.core = core;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        core.handleDisconnect(event.getPlayer().getUniqueId());
    }
}
