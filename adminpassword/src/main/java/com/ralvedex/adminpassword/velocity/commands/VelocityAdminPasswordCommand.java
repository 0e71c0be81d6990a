/*
 * Passes the registered command's raw argument array to the core's auth handling along with the
 * player's UUID, and ignores console and other non-player sources without replying.
 */
package com.ralvedex.adminpassword.velocity.commands;

import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.proxy.Player;

public class VelocityAdminPasswordCommand implements SimpleCommand {

    private final CoreAdminPassword core;

    public VelocityAdminPasswordCommand(CoreAdminPassword core) {
        this.core = core;
    }

    @Override
    public void execute(final Invocation invocation) {
        if (!(invocation.source() instanceof Player player)) return;
        core.handleAuthCommand(player.getUniqueId(), invocation.arguments());
    }
}
