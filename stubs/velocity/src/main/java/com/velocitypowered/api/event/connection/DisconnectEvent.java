// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.Player;

public final class DisconnectEvent {

    private final Player player;

    public DisconnectEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
