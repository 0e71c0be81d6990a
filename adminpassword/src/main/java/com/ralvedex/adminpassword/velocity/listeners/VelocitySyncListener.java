/*
 * Keeps verification consistent between the proxy and backend servers over the adminpw:sync
 * channel. A message from a backend server carrying VERIFIED and a UUID marks that player verified
 * in the shared session manager. When a verified player connects to a server, a delayed task
 * pushes that verification out again through the adapter. Messages on this channel that do not
 * come from a backend server are consumed at the proxy.
 */
package com.ralvedex.adminpassword.velocity.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class VelocitySyncListener {

    private final CoreAdminPassword core;
    private final ProxyServer server;
    /**
     * Owner of the delayed tasks scheduled in onServerConnected.
     */
    private final Object plugin;

    public VelocitySyncListener(CoreAdminPassword core, ProxyServer server, Object plugin) {
        this.core = core;
        this.server = server;
        this.plugin = plugin;
    }

    /**
     * Registered with the channel registrar in AdminPasswordVelocity, and VelocityAdapter builds
     * the same identifier for outgoing messages.
     */
    public static final MinecraftChannelIdentifier SYNC_CHANNEL = 
            MinecraftChannelIdentifier.from("adminpw:sync");

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getIdentifier().equals(SYNC_CHANNEL)) return;
        // Only backend servers are accepted as a source, so a client-sent VERIFIED message never
        // reaches verify.
        if (!(event.getSource() instanceof ServerConnection)) {
            // İstemcinin gönderdiği senkron mesajı arka sunucuya iletilmez
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            return;
        }

        // Malformed data, such as a truncated payload or invalid UUID text, throws before verify
        // is called and the exception is swallowed, which leaves both the session and the event
        // result unchanged.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(event.getData()));
            String subChannel = in.readUTF();
            // Any other subchannel tag is read but left unhandled, so that message keeps its
            // default forwarding.
            if (subChannel.equals("VERIFIED")) {
                UUID uuid = UUID.fromString(in.readUTF());
                core.getSessionManager().verify(uuid);
                event.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        } catch (Exception e) {}
    }

    @Subscribe
    public void onServerConnected(ServerConnectedEvent event) {
        UUID uuid = event.getPlayer().getUniqueId();
        // Only players already verified on the proxy are propagated, and an unverified player
        // connecting causes no message.
        if (core.getSessionManager().isVerified(uuid)) {
            // Oyuncu yeni sunucuya geçtiğinde doğrulamayı 500 ms sonra yeni sunucuya iletiyoruz
            server.getScheduler().buildTask(plugin, () -> {
                // A player who left during the delay gets nothing sent. Otherwise the adapter
                // targets whatever server the player is on when the task runs.
                if (event.getPlayer().isActive()) {
                    core.getAdapter().broadcastVerification(uuid);
                }
            }).delay(500, TimeUnit.MILLISECONDS).schedule();
        }
    }
}
