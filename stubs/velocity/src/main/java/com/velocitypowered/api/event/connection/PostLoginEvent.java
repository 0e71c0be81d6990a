// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.Player;

public final class PostLoginEvent {

    private final Player player;

    public PostLoginEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
