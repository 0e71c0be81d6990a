/*
 * Forwards each disconnect from the proxy to the core by player UUID, and the core decides what
 * happens to that player's session state.
 */
package com.ralvedex.adminpassword.velocity.listeners;

import com.ralvedex.adminpassword.core.CoreAdminPassword;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;

public class VelocityDisconnectListener {

    private final CoreAdminPassword core;

    public VelocityDisconnectListener(CoreAdminPassword core) {
        this.core = core;
    }

    @Subscribe
    public void onDisconnect(DisconnectEvent event) {
        core.handleDisconnect(event.getPlayer().getUniqueId());
    }
}
