/*
 * Implements the core's platform hooks with Bukkit calls. Each method resolves the UUID to an
 * online player and does nothing when that player is not online. Message, kick and ban texts go
 * through '&' color-code translation. Kicks and bans are moved onto the main server thread when
 * called from another thread, and a verification is announced over the "adminpw:sync" channel.
 */
package com.ralvedex.adminpassword.bukkit;

import com.ralvedex.adminpassword.core.platform.PlatformAdapter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.UUID;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitAdapter implements PlatformAdapter {

    private final JavaPlugin plugin;

    public BukkitAdapter(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean isOp(UUID playerUuid) {
        Player player = Bukkit.getPlayer(playerUuid);
        // An offline player counts as non-op, because the lookup finds only online players.
        return player != null && player.isOp();
    }

    @Override
    public void sendMessage(UUID playerUuid, String message) {
        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
        }
    }

    @Override
    public void kickPlayer(UUID playerUuid, String reason) {
        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null) {
            // On the main thread the kick happens at once; from any other thread it is scheduled
            // with runTask for a later tick.
            if (Bukkit.isPrimaryThread()) {
                player.kickPlayer(ChatColor.translateAlternateColorCodes('&', reason));
                return;
            }

            Bukkit.getScheduler().runTask(plugin, () -> {
                player.kickPlayer(ChatColor.translateAlternateColorCodes('&', reason));
            });
        }
    }

    @Override
    public void banPlayer(UUID playerUuid, String reason) {
        // Calls itself again on the main thread, so the lookup and ban below always run on the
        // primary thread.
        if (!Bukkit.isPrimaryThread()) {
            Bukkit.getScheduler().runTask(plugin, () -> banPlayer(playerUuid, reason));
            return;
        }

        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null) {
            // Bans by player name, with no expiry and no source (the two null arguments).
            Bukkit.getBanList(BanList.Type.NAME).addBan(player.getName(), ChatColor.translateAlternateColorCodes('&', reason), null, null);
            // Already on the main thread here, so kickPlayer takes its immediate branch.
            kickPlayer(playerUuid, reason);
        }
    }

    @Override
    public void broadcastVerification(UUID playerUuid) {
        // BungeeCord vb. sistemlerde oturumun diger sunuculara da tasinmasi
        Player player = Bukkit.getPlayer(playerUuid);
        if (player != null) {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                // The payload is two modified-UTF strings, "VERIFIED" and then the UUID text;
                // BukkitSyncListener reads them in the same order.
                out.writeUTF("VERIFIED");
                out.writeUTF(playerUuid.toString());
                
                // The message goes through the player's own connection, so it is only sent while
                // that player is online. Errors in writing or sending are discarded.
                player.sendPluginMessage(plugin, "adminpw:sync", buffer.toByteArray());
            } catch (Exception ignored) {}
        }
    }
}
