// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.proxy.messages;

public record MinecraftChannelIdentifier(String id) {

    public static MinecraftChannelIdentifier from(String identifier) { return new MinecraftChannelIdentifier(identifier); }
}
