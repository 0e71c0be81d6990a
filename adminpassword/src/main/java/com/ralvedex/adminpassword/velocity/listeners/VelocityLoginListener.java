/*
 * After a player logs into the proxy, waits one second and then reminds a protected player who has
 * not yet verified, using the configured not-verified message. The check runs as a scheduled task
 * rather than inside the event, so protection and session state are read only when the delay ends.
 */
package com.ralvedex.adminpassword.velocity.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.util.concurrent.TimeUnit;

public class VelocityLoginListener {

    private final CoreAdminPassword core;
    private final ProxyServer server;

    public VelocityLoginListener(CoreAdminPassword core, ProxyServer server) {
        this.core = core;
        this.server = server;
    }

    @Subscribe
    public void onPostLogin(PostLoginEvent event) {
        Player player = event.getPlayer();

        // 1 sn bekle ve online olup olmadığını kontrol et
        server.getScheduler().buildTask(server.getPluginManager().getPlugin("adminpassword")
                .orElseThrow(() -> new IllegalStateException("AdminPassword plugin bulunamadı!")), () -> {
            
            // The player may have disconnected during the one-second delay, and then the reminder
            // is skipped.
            if (!player.isActive()) return;

            // Both conditions are read after the delay, so a player verified within that second,
            // for example by a sync message, gets no reminder.
            if (core.getAdapter().isOp(player.getUniqueId()) && !core.getSessionManager().isVerified(player.getUniqueId())) {
                core.getAdapter().sendMessage(player.getUniqueId(), core.getConfig().getMessage("not-verified"));
            }
        }).delay(1, TimeUnit.SECONDS).schedule();
    }
}
