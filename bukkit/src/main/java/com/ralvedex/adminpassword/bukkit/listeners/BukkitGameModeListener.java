/*
 * Cancels game mode changes for operators whose session is not verified and sends them the
 * "not-verified" message; non-operators are not affected.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerGameModeChangeEvent;

public class BukkitGameModeListener implements Listener {

    private final CoreAdminPassword core;

    public BukkitGameModeListener(CoreAdminPassword core) {
        this.core = core;
    }

    /**
     * LOWEST priority runs this first, so later listeners already see the cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onGameModeChange(PlayerGameModeChangeEvent event) {
        Player player = event.getPlayer();

        // The operator check comes before the session lookup, so non-operators are never checked.
        if (!core.getAdapter().isOp(player.getUniqueId())) {
            return;
        }

        if (!core.getSessionManager().isVerified(player.getUniqueId())) {
            event.setCancelled(true);
            core.getAdapter().sendMessage(player.getUniqueId(), core.getConfig().getMessage("not-verified"));
        }
    }
}
