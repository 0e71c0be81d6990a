/*
 * Listens on "adminpw:sync". For a "VERIFIED" payload, it marks the UUID in the payload as
 * verified in the session manager, reading the layout that BukkitAdapter.broadcastVerification
 * writes.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class BukkitSyncListener implements PluginMessageListener {

    private final CoreAdminPassword core;

    public BukkitSyncListener(CoreAdminPassword core) {
        this.core = core;
    }

    @Override
    public void onPluginMessageReceived(String channel, Player player, byte[] message) {
        // Only this channel is handled; messages on other channels are ignored.
        if (!channel.equals("adminpw:sync")) {
            return;
        }

        // Truncated data or an invalid UUID string throws inside this block and is ignored,
        // leaving sessions unchanged.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            String subChannel = in.readUTF();

            if (subChannel.equals("VERIFIED")) {
                // The UUID is taken from the payload, not from the player whose connection
                // delivered the message.
                UUID uuid = UUID.fromString(in.readUTF());
                core.getSessionManager().verify(uuid);
            }
        } catch (Exception ignored) {}
    }
}
