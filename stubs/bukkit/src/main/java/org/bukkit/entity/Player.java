// Stand-in for the Bukkit API, written for this project.
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private volatile boolean op;

    public Player(String name, boolean op) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    public String getName() { return name; }
    public UUID getUniqueId() { return uniqueId; }
    public boolean isOp() { return op; }
    public void setOp(boolean op) { this.op = op; }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public void kickPlayer(String message) {
        if (!Bukkit.isPrimaryThread()) throw new IllegalStateException("Player kick off the main thread");
        System.out.println("[" + name + "] kicked: " + message);
        Bukkit.getServer().removePlayer(this);
    }

    public void sendPluginMessage(JavaPlugin source, String channel, byte[] message) {
        if (!Bukkit.getServer().getMessenger().isOutgoingChannelRegistered(source, channel))
            throw new IllegalArgumentException("Channel not registered: " + channel);
        StringBuilder words = new StringBuilder();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(message))) {
            while (in.available() > 0) words.append(' ').append(in.readUTF());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Prints the channel and the payload read back as writeUTF strings instead of sending the
        // bytes. Any other payload throws here, though Bukkit would send it as it is.
        System.out.println("[" + name + " -> proxy] " + channel + words);
    }
}
