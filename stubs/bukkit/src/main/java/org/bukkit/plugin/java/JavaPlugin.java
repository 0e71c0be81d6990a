// Stand-in for the Bukkit API, written for this project.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private boolean enabled;

    public void onEnable() {}

    public void onDisable() {}

    /** Called by the server that loads the plugin, before it is enabled. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        // Prints only the level, the plugin name and the raw message to standard output. Unlike
        // Bukkit's plugin logger, it fills no {0} parameters and drops thrown exceptions.
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord record) {
                System.out.println(record.getLevel() + ": [" + name + "] " + record.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public final Server getServer() { return server; }
    public final File getDataFolder() { return dataFolder; }
    public final Logger getLogger() { return logger; }
    public PluginCommand getCommand(String name) { return server.getPluginCommand(name); }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable(); else onDisable();
    }
}
