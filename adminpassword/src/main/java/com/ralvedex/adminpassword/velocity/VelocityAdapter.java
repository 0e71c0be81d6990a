/*
 * Implements the platform operations on Velocity by looking players up by UUID on the proxy, and
 * each method does nothing when that player is not connected. Messages and kick reasons are parsed
 * as legacy ampersand-coded text. Verification is pushed to the player's current backend server as
 * a plugin message on the adminpw:sync channel, the same channel VelocitySyncListener reads.
 */
package com.ralvedex.adminpassword.velocity;

import com.ralvedex.adminpassword.core.platform.PlatformAdapter;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Optional;
import java.util.UUID;

import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public class VelocityAdapter implements PlatformAdapter {

    private final ProxyServer server;

    public VelocityAdapter(ProxyServer server) {
        this.server = server;
    }

    @Override
    public boolean isOp(UUID playerUuid) {
        // Velocity'de OP durumu permission node kontrolü üzerinden yapılır
        Optional<Player> player = server.getPlayer(playerUuid);
        // Protection comes from the adminpassword.protected permission, not from any op flag, and
        // an offline player counts as unprotected.
        return player.isPresent() && player.get().hasPermission("adminpassword.protected");
    }

    @Override
    public void sendMessage(UUID playerUuid, String message) {
        // The text is parsed as ampersand-formatted legacy text, so for example "&cWrong" renders
        // in red.
        server.getPlayer(playerUuid).ifPresent(player -> 
                player.sendMessage(LegacyComponentSerializer.legacyAmpersand().deserialize(message))
        );
    }

    @Override
    public void kickPlayer(UUID playerUuid, String reason) {
        server.getPlayer(playerUuid).ifPresent(player -> 
                player.disconnect(LegacyComponentSerializer.legacyAmpersand().deserialize(reason))
        );
    }

    @Override
    public void banPlayer(UUID playerUuid, String reason) {
        // Velocity'de ban listesi yok (ban sadece Bukkit), bu yüzden kick uygulanır
        kickPlayer(playerUuid, reason);
    }

    @Override
    public void broadcastVerification(UUID playerUuid) {
        // Nothing is sent if the player is offline or not yet connected to any backend server.
        server.getPlayer(playerUuid).flatMap(Player::getCurrentServer).ifPresent(serverConnection -> {
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                // The payload is two modified-UTF strings, the VERIFIED tag followed by the UUID
                // text, which is the order VelocitySyncListener reads them back in.
                out.writeUTF("VERIFIED");
                out.writeUTF(playerUuid.toString());
                serverConnection.sendPluginMessage(MinecraftChannelIdentifier.from("adminpw:sync"), buffer.toByteArray());
            } catch (Exception e) {
                // Hata yoksayılıyor
            }
        });
    }
}
