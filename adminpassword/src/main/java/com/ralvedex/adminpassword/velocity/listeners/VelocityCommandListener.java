/*
 * Intercepts each command run through the proxy at early order, asks the core whether the player
 * may run it, and cancels the command when the core says to deny it. Auth commands are logged with
 * their arguments masked, so typed passwords do not reach the log.
 */
package com.ralvedex.adminpassword.velocity.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.velocitypowered.api.event.PostOrder;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.proxy.Player;

import org.slf4j.Logger;

public class VelocityCommandListener {

    private final CoreAdminPassword core;
    private final Logger logger;

    public VelocityCommandListener(CoreAdminPassword core, Logger logger) {
        this.core = core;
        this.logger = logger;
    }

    @Subscribe(order = PostOrder.EARLY)
    public void onCommandExecute(CommandExecuteEvent event) {
        if (!(event.getCommandSource() instanceof Player player)) return;

        String commandLine = event.getCommand();
        // Only the first token decides the auth check, after lowercasing: "AP secret" gives "ap".
        // A line with leading whitespace or an empty line yields an empty first token, which
        // matches none of the names.
        String baseCommand = commandLine.split("\\s+")[0].toLowerCase();

        boolean isAuthCommand = baseCommand.equals("ap") || baseCommand.equals("admin") || baseCommand.equals("adminpassword");

        if (isAuthCommand) {
            logger.info("Player {} executed: /{} [***]", player.getUsername(), baseCommand);
        }

        // Merkezi komut denetleyicisi
        boolean deny = core.handleCommand(player.getUniqueId(), commandLine);

        // The full original line, arguments included, is handed to the core. Only a true result
        // cancels the command, so a false result leaves any result an earlier listener set
        // untouched.
        if (deny) {
            event.setResult(CommandExecuteEvent.CommandResult.denied());
        }
    }
}
