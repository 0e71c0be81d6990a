// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    /**
     * Every new Server replaces this; Bukkit's setServer throws instead.
     */
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    public static Player getPlayer(UUID uuid) { return server.getPlayer(uuid); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static boolean isPrimaryThread() { return server.isPrimaryThread(); }
    public static Server.Scheduler getScheduler() { return server.getScheduler(); }
    public static BanList getBanList(BanList.Type type) { return server.getBanList(type); }
}
