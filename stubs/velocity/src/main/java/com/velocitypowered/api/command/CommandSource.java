// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.command;

public interface CommandSource {
}
