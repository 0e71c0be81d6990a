// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

/** A player's connection to one backend server. */
public class ServerConnection {

    private final Player player;
    final String serverName;

    ServerConnection(Player player, String serverName) {
        this.player = player;
        this.serverName = serverName;
    }

    /**
     * Prints the writeUTF strings and always returns true, where Velocity sends the bytes on to
     * the backend server.
     */
    public boolean sendPluginMessage(MinecraftChannelIdentifier identifier, byte[] data) {
        StringBuilder words = new StringBuilder();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(data))) {
            while (in.available() > 0) words.append(' ').append(in.readUTF());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("[" + player.getUsername() + " -> " + serverName + "] " + identifier.id() + words);
        return true;
    }
}
