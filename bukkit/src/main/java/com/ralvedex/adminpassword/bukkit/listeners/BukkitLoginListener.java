/*
 * Reminds op players who have not verified yet. Every join schedules a check 20 ticks later that
 * asks the core's adapter whether the player is op and the session manager whether they are
 * verified. Only a player who is op and still unverified then gets the configured not-verified
 * message.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitLoginListener implements Listener {

    private final CoreAdminPassword core;
    private final JavaPlugin plugin;

    public BukkitLoginListener(CoreAdminPassword core, JavaPlugin plugin) {
        this.core = core;
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();

        // 1 sn (20 tick) bekle; oyuncu hâlâ çevrimiçi ve doğrulanmamış OP ise hatırlat
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (core.getAdapter().isOp(uuid) && !core.getSessionManager().isVerified(uuid)) {
                core.getAdapter().sendMessage(uuid, core.getConfig().getMessage("not-verified"));
            }
        }, 20L);
    }
}
