// Stand-in for the Bukkit API, written for this project.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerGameModeChangeEvent extends PlayerEvent {

    private boolean cancelled;

    public PlayerGameModeChangeEvent(Player player) { super(player); }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
