// Stand-in for the Velocity proxy, written for this project: builds the plugin class it is given and plays the host.
package com.velocitypowered.api.proxy;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.command.SimpleCommand;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.command.CommandExecuteEvent;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.player.ServerConnectedEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A concrete class here, where Velocity's ProxyServer is an interface; main, start, input and stop
 * belong to this stub's own host and have no counterpart in Velocity.
 */
public class ProxyServer {

    private final Path root;
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final Map<String, Object> plugins = new ConcurrentHashMap<>();
    private final Set<MinecraftChannelIdentifier> channels = ConcurrentHashMap.newKeySet();
    private final EventManager eventManager = new EventManager();
    private final CommandManager commandManager = new CommandManager();
    private final Scheduler scheduler = new Scheduler();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** @param root the folder that holds plugins/ */
    public ProxyServer(Path root) {
        this.root = root;
    }

    /** Takes the plugin's class name as its argument. */
    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ProxyServer proxy = new ProxyServer(Path.of(""));
        proxy.start(Class.forName(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                if (!line.isBlank()) proxy.input(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        proxy.stop();
    }

    /** Reads @Plugin, builds the plugin through its @Inject constructor, registers it for events and initializes it. */
    public Object start(Class<?> pluginClass) throws ReflectiveOperationException {
        Plugin description = pluginClass.getAnnotation(Plugin.class);
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(description.id()));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(root.resolve("plugins").resolve(description.id()));
        }).getInstance(pluginClass);
        plugins.put(description.id(), plugin);
        eventManager.register(plugin, plugin);
        eventManager.fire(new ProxyInitializeEvent());
        return plugin;
    }

    /** Runs one input line. */
    public void input(String line) throws Exception {
        String[] words = line.trim().split("\\s+");
        switch (words[0]) {
            case "join" -> {
                Player player = new Player(this, words[1],
                        words.length > 2 && words[2].equals("op") ? Set.of("adminpassword.protected") : Set.of());
                players.put(player.getUsername(), player);
                System.out.println(player.getUsername() + " joined, uuid " + player.getUniqueId());
                eventManager.fire(new PostLoginEvent(player));
                connect(player, "lobby");
            }
            case "console" -> execute(new CommandSource() {}, line.trim().substring("console".length()).trim());
            case "switch" -> connect(getPlayer(words[1]).orElseThrow(), words[2]);
            case "message" -> {
                Player player = getPlayer(words[1]).orElseThrow();
                MinecraftChannelIdentifier channel = MinecraftChannelIdentifier.from(words[2]);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                for (int i = 3; i < words.length; i++) out.writeUTF(words[i]);
                boolean handled = channels.contains(channel) && eventManager.fire(new PluginMessageEvent(
                        player.currentServer, channel, bytes.toByteArray())).getResult() == PluginMessageEvent.ForwardResult.HANDLED;
                System.out.println(player.getUsername() + ": " + words[2] + " message " + (handled ? "handled" : "forwarded"));
            }
            case "quit" -> quit(getPlayer(words[1]).orElseThrow());
            default -> execute(getPlayer(words[0]).orElseThrow(), line.trim().substring(words[0].length()).trim().substring(1));
        }
    }

    /** Ends the input: pending tasks still run, then the proxy stops. */
    public void stop() throws InterruptedException {
        executor.shutdown();
        executor.awaitTermination(1, TimeUnit.MINUTES);
    }

    private void execute(CommandSource source, String commandLine) throws ReflectiveOperationException {
        CommandExecuteEvent event = eventManager.fire(new CommandExecuteEvent(source, commandLine));
        if (!(source instanceof Player player)) {
            if (event.getResult() == CommandExecuteEvent.CommandResult.ALLOWED) commandManager.executeImmediately(source, commandLine);
        } else if (event.getResult() == CommandExecuteEvent.CommandResult.DENIED) {
            System.out.println(player.getUsername() + ": /" + commandLine.split("\\s+")[0] + " denied");
        } else if (!commandManager.executeImmediately(player, commandLine)) {
            System.out.println(player.getUsername() + ": /" + commandLine + " forwarded to " + player.currentServer.serverName);
        }
    }

    private void connect(Player player, String serverName) throws ReflectiveOperationException {
        player.currentServer = new ServerConnection(player, serverName);
        System.out.println(player.getUsername() + " connected to " + serverName);
        eventManager.fire(new ServerConnectedEvent(player));
    }

    void quit(Player player) {
        player.active = false;
        players.remove(player.getUsername());
        try {
            eventManager.fire(new DisconnectEvent(player));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Optional<Player> getPlayer(String username) { return Optional.ofNullable(players.get(username)); }

    public Optional<Player> getPlayer(UUID uuid) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(uuid)).findFirst();
    }

    public EventManager getEventManager() { return eventManager; }
    public CommandManager getCommandManager() { return commandManager; }
    public Scheduler getScheduler() { return scheduler; }
    /**
     * Registers one identifier per call, where Velocity's register takes several as varargs.
     */
    public ChannelRegistrar getChannelRegistrar() { return channels::add; }
    /**
     * Velocity's getPlugin returns an Optional<PluginContainer>; this one returns the plugin
     * instance itself.
     */
    public PluginManager getPluginManager() { return id -> Optional.ofNullable(plugins.get(id)); }

    public interface ChannelRegistrar {
        void register(MinecraftChannelIdentifier identifier);
    }

    public interface PluginManager {
        Optional<Object> getPlugin(String id);
    }

    public static final class EventManager {

        private final List<Map.Entry<Object, Method>> handlers = new CopyOnWriteArrayList<>();

        /**
         * The plugin argument is ignored here.
         */
        public void register(Object plugin, Object listener) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class)) handlers.add(Map.entry(listener, method));
            }
        }

        public <E> E fire(E event) throws ReflectiveOperationException {
            for (Map.Entry<Object, Method> handler : handlers) {
                if (handler.getValue().getParameterTypes()[0].isInstance(event)) handler.getValue().invoke(handler.getKey(), event);
            }
            return event;
        }
    }

    public static final class CommandManager {

        private final Map<String, SimpleCommand> commands = new ConcurrentHashMap<>();

        public CommandMeta.Builder metaBuilder(String alias) { return new CommandMeta.Builder(alias); }

        public void register(CommandMeta meta, SimpleCommand command) {
            meta.aliases().forEach(alias -> commands.put(alias, command));
        }

        /** Runs a registered command (name or alias) without a CommandExecuteEvent; false when none has that name. */
        public boolean executeImmediately(CommandSource source, String commandLine) {
            // Runs synchronously and returns a plain boolean, where Velocity's executeImmediately
            // returns a CompletableFuture<Boolean>; no permission check is made here.
            String[] words = commandLine.trim().split("\\s+");
            SimpleCommand command = commands.get(words[0].toLowerCase());
            if (command != null) command.execute(new SimpleCommand.Invocation(source, Arrays.copyOfRange(words, 1, words.length)));
            return command != null;
        }
    }

    /** Runs tasks on the proxy's scheduler thread after their delay, in real time. */
    public final class Scheduler {

        /**
         * The plugin argument is ignored.
         */
        public TaskBuilder buildTask(Object plugin, Runnable task) { return new TaskBuilder(task); }

        public final class TaskBuilder {

            private final Runnable task;
            private long delayMillis;

            private TaskBuilder(Runnable task) { this.task = task; }

            public TaskBuilder delay(long time, TimeUnit unit) {
                delayMillis = unit.toMillis(time);
                return this;
            }

            /**
             * Returns nothing, where Velocity's schedule returns a ScheduledTask; repeating tasks
             * are not offered.
             */
            public void schedule() { executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS); }
        }
    }
}
