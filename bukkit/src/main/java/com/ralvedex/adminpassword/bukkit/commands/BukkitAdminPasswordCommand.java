/*
 * Handles the "ap" command. A player's arguments and UUID go to the core's auth handler; any other
 * sender, such as the console, gets a refusal message.
 */
package com.ralvedex.adminpassword.bukkit.commands;

import com.ralvedex.adminpassword.core.CoreAdminPassword;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BukkitAdminPasswordCommand implements CommandExecutor {

    private final CoreAdminPassword core;

    public BukkitAdminPasswordCommand(CoreAdminPassword core) {
        this.core = core;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (sender instanceof Player player) {
            core.handleAuthCommand(player.getUniqueId(), args);
            // Both branches return true, so Bukkit never shows the command's usage text.
            return true;
        }

        sender.sendMessage("Bu komut sadece oyuncular tarafından kullanılabilir.");
        return true;
    }
}
