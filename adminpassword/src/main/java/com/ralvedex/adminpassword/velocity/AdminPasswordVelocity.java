/*
 * Boots the plugin on the Velocity proxy. When the proxy finishes initializing, it loads the
 * configuration from the injected data directory, builds a session manager and a Velocity adapter,
 * and joins them into one shared core object. Every listener and the command executor receive that
 * same core, so verification state recorded by one of them is seen by the others. If the
 * configuration fails to load, the method logs the error and returns before anything is
 * registered, which leaves the core null and the plugin inert.
 */
package com.ralvedex.adminpassword.velocity;

import com.google.inject.Inject;
import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.ralvedex.adminpassword.core.config.PluginConfig;
import com.ralvedex.adminpassword.core.manager.SessionManager;
import com.ralvedex.adminpassword.velocity.commands.VelocityAdminPasswordCommand;
import com.ralvedex.adminpassword.velocity.listeners.VelocityCommandListener;
import com.ralvedex.adminpassword.velocity.listeners.VelocityDisconnectListener;
import com.ralvedex.adminpassword.velocity.listeners.VelocityLoginListener;
import com.ralvedex.adminpassword.velocity.listeners.VelocitySyncListener;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(
        id = "adminpassword",
        name = "AdminPassword",
        version = "1.0.0",
        description = "OP oyuncuları şifre doğrulayana kadar kilitler",
        authors = { "ExampleAuthor" }
)
public class AdminPasswordVelocity {

    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private CoreAdminPassword core;

    @Inject
    public AdminPasswordVelocity(ProxyServer server, Logger logger, @DataDirectory Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        PluginConfig config = new PluginConfig();
        // A load failure ends initialization here, so no listener, channel or command is
        // registered and getCore keeps returning null.
        try {
            config.load(dataDirectory);
        } catch (IOException e) {
            logger.error("Config dosyası yüklenirken hata oluştu!", e);
            return;
        }

        // This single session manager is reached through the core by every listener, so a
        // verification recorded from a sync message is what the login and sync checks later read.
        SessionManager sessionManager = new SessionManager();
        VelocityAdapter adapter = new VelocityAdapter(server);
        this.core = new CoreAdminPassword(config, sessionManager, adapter);

        // Dinleyicileri kaydediyoruz
        server.getEventManager().register(this, new VelocityCommandListener(core, logger));
        server.getEventManager().register(this, new VelocityLoginListener(core, server));
        server.getEventManager().register(this, new VelocityDisconnectListener(core));

        // Velocity ağ senkronizasyonu için kanal
        server.getChannelRegistrar().register(VelocitySyncListener.SYNC_CHANNEL);
        // The plugin instance is passed so the listener can own the delayed tasks it schedules on
        // the proxy scheduler.
        server.getEventManager().register(this, new VelocitySyncListener(core, server, this));

        // Komutu kaydet
        CommandMeta meta = server.getCommandManager().metaBuilder("ap")
                .aliases("admin", "adminpassword")
                .build();
                
        // The label and aliases registered here are the same three names VelocityCommandListener
        // treats as the auth command, so its masked logging covers every way of invoking it.
        server.getCommandManager().register(
                meta,
                new VelocityAdminPasswordCommand(core)
        );

        logger.info("AdminPassword v1.0.0 başarıyla yüklendi! (Velocity)");
    }
    
    // Returns null until onProxyInitialization has completed, and stays null if config loading
    // failed.
    public CoreAdminPassword getCore() {
        return core;
    }
}
