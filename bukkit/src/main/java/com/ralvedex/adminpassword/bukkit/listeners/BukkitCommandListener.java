/*
 * Checks each command a player types before the server runs it. The arguments of the auth commands
 * are hidden in the event, and the core decides whether the command is cancelled.
 */
package com.ralvedex.adminpassword.bukkit.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class BukkitCommandListener implements Listener {

    private final CoreAdminPassword core;

    public BukkitCommandListener(CoreAdminPassword core) {
        this.core = core;
    }

    /**
     * LOWEST priority runs this before other listeners, so they see the masked text and any
     * cancellation.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        String message = event.getMessage(); // Ex: "/give Notch diamond"
        
        // Basindaki slash'i sil
        String commandLine = message.startsWith("/") ? message.substring(1) : message;
        // Example: "/give Notch diamond" gives commandLine "give Notch diamond" and baseCommand
        // "give". Lowercasing means "/AP" matches too.
        String baseCommand = commandLine.split("\\s+")[0].toLowerCase();

        // Sifre iceren auth komutlarinda argumanlar `[***]` ile gizlenir
        boolean isAuthCommand = baseCommand.equals("ap") || baseCommand.equals("admin") || baseCommand.equals("adminpassword");
        
        if (isAuthCommand) {
            // commandLine was taken before this rewrite, so the core still receives the full,
            // unmasked text.
            event.setMessage("/" + baseCommand + " [***]");
        }

        // Iptal mi kontrol et
        boolean deny = core.handleCommand(player.getUniqueId(), commandLine);
        // A true result from handleCommand means the command must not run.
        if (deny) {
            event.setCancelled(true);
        }
    }
}
