/*
 * Bootstraps the plugin on a Bukkit/Paper server. It loads the configuration first, then builds
 * one core from that config, a new session manager and a Bukkit adapter. It wires that single core
 * into the listeners, the "ap" command, the "adminpw:sync" plugin-message channel and a periodic
 * operator scan. If loading the config fails, the plugin disables itself and none of the later
 * wiring runs.
 */
package com.ralvedex.adminpassword.bukkit;

import com.ralvedex.adminpassword.bukkit.commands.BukkitAdminPasswordCommand;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitCommandListener;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitDisconnectListener;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitGameModeListener;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitLoginListener;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitOpWatchTask;
import com.ralvedex.adminpassword.bukkit.listeners.BukkitSyncListener;
import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.ralvedex.adminpassword.core.config.PluginConfig;
import com.ralvedex.adminpassword.core.manager.SessionManager;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class AdminPasswordBukkit extends JavaPlugin {

    /**
     * Set only after the config loads, so it stays null, and getCore returns null, if loading
     * failed.
     */
    private CoreAdminPassword core;

    @Override
    public void onEnable() {
        // Config yükle
        PluginConfig config = new PluginConfig();
        try {
            // Reads the configuration from the plugin's data folder; an IOException here stops the
            // whole enable sequence.
            config.load(getDataFolder().toPath());
        } catch (IOException e) {
            getLogger().severe("Config dosyası yüklenirken hata oluştu!");
            e.printStackTrace();
            getServer().getPluginManager().disablePlugin(this);
            // disablePlugin does not end this method, so this return is what keeps the core from
            // being built on an unloaded config.
            return;
        }

        // Core olustur
        SessionManager sessionManager = new SessionManager();
        BukkitAdapter adapter = new BukkitAdapter(this);
        this.core = new CoreAdminPassword(config, sessionManager, adapter);

        // Eventleri kaydet
        getServer().getPluginManager().registerEvents(new BukkitCommandListener(core), this);
        getServer().getPluginManager().registerEvents(new BukkitLoginListener(core, this), this);
        getServer().getPluginManager().registerEvents(new BukkitDisconnectListener(core), this);
        getServer().getPluginManager().registerEvents(new BukkitGameModeListener(core), this);

        // Komutlar kaydet
        BukkitAdminPasswordCommand cmdHandler = new BukkitAdminPasswordCommand(core);
        // getCommand returns null when "ap" is not declared in the plugin descriptor, and this
        // call would then throw.
        getCommand("ap").setExecutor(cmdHandler);

        // Senkronizasyon kanali
        getServer().getMessenger().registerOutgoingPluginChannel(this, "adminpw:sync");
        // The outgoing registration lets BukkitAdapter send verification messages on this channel;
        // the incoming one routes received messages to BukkitSyncListener.
        getServer().getMessenger().registerIncomingPluginChannel(this, "adminpw:sync", new BukkitSyncListener(core));

        // OP izleme task'i
        BukkitOpWatchTask opWatchTask = new BukkitOpWatchTask(core, this);
        // Seeds the currently online operators and schedules the repeating scan; the task object
        // is not kept after this.
        opWatchTask.start();

        getLogger().info("AdminPassword v1.0.0 başarıyla yüklendi! (Bukkit/Paper)");
    }

    @Override
    public void onDisable() {
        getLogger().info("AdminPassword devre dışı bırakıldı.");
    }

    public CoreAdminPassword getCore() {
        return core;
    }
}
