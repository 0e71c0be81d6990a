/*
 * Polls the online players every 40 ticks to find players who have become operators since the last
 * scan. Each newly seen operator without a verified session gets the "not-verified" message.
 * knownOps holds the operators already seen. start seeds it, each run removes offline players from
 * it, and trackPlayer and untrackPlayer also change it.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitOpWatchTask implements Runnable {

    private final CoreAdminPassword core;
    private final JavaPlugin plugin;
    /**
     * A UUID in this set gets no new message until it leaves the set.
     */
    private final Set<UUID> knownOps = ConcurrentHashMap.newKeySet();

    public BukkitOpWatchTask(CoreAdminPassword core, JavaPlugin plugin) {
        this.core = core;
        this.plugin = plugin;
    }

    public void start() {
        // İlk tarama
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.isOp()) {
                knownOps.add(player.getUniqueId());
            }
        }

        // Her 2 saniyede bir tara
        plugin.getServer().getScheduler().runTaskTimer(plugin, this, 40L, 40L);
    }

    @Override
    public void run() {
        // Offline olanları temizle
        knownOps.removeIf(playerUuid -> Bukkit.getPlayer(playerUuid) == null);

        for (Player player : Bukkit.getOnlinePlayers()) {
            UUID uuid = player.getUniqueId();
            boolean isOp = player.isOp();

            // The message goes out only on the scan where the player is first seen as an operator
            // and is not repeated while they stay unverified.
            if (isOp && !knownOps.contains(uuid)) {
                // Yeni OP oldu
                knownOps.add(uuid);
                if (!core.getSessionManager().isVerified(uuid)) {
                    core.getAdapter().sendMessage(uuid, core.getConfig().getMessage("not-verified"));
                }
            }
            else if (!isOp && knownOps.contains(uuid)) {
                knownOps.remove(uuid);
            }
        }
    }

    public void trackPlayer(Player player) {
        if (player.isOp()) {
            knownOps.add(player.getUniqueId());
        }
    }

    public void untrackPlayer(UUID uuid) {
        knownOps.remove(uuid);
    }
}
