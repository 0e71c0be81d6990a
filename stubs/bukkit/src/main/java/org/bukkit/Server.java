// Stand-in for the Bukkit/Paper server, written for this project: loads the plugin of plugin.yml and plays the host.
package org.bukkit;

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
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private static final long TICK_MILLIS = 50;

    private final Path root;
    private final Map<UUID, Player> players = new ConcurrentHashMap<>();
    private final Map<String, PluginCommand> commands = new ConcurrentHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Messenger messenger = new Messenger();
    private final Scheduler scheduler = new Scheduler();
    private final BanList banList = new BanList();
    private volatile Thread primaryThread;
    private final ScheduledExecutorService mainThread =
            Executors.newSingleThreadScheduledExecutor(task -> primaryThread = new Thread(task, "Server thread"));
    private JavaPlugin plugin;

    /** @param root the folder that holds plugins/ */
    public Server(Path root) {
        this.root = root;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Server server = new Server(Path.of(""));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) server.input(line);
        }
        server.stop();
    }

    /** Reads plugin.yml from the classpath, builds its main class with the data folder plugins/NAME and enables it. */
    @SuppressWarnings("unchecked")
    public Future<?> start() {
        return onMainThread(() -> {
            Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
            String name = (String) description.get("name");
            ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((label, command) -> {
                PluginCommand pluginCommand = new PluginCommand();
                commands.put(label, pluginCommand);
                ((List<String>) command.getOrDefault("aliases", List.of())).forEach(alias -> commands.put(alias, pluginCommand));
            });
            plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(this, name, root.resolve("plugins").resolve(name).toFile());
            plugin.setEnabled(true);
            return null;
        });
    }

    /** Runs one input line on the main thread. */
    public Future<?> input(String line) {
        return onMainThread(() -> {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                case "op", "deop" -> getPlayer(words[1]).setOp(words[0].equals("op"));
                case "console" -> dispatchCommand(message -> System.out.println("[CONSOLE] " + message),
                        line.trim().substring("console".length()).trim());
                case "gamemode" -> {
                    Player player = getPlayer(words[1]);
                    boolean cancelled = pluginManager.callEvent(new PlayerGameModeChangeEvent(player)).isCancelled();
                    System.out.println(player.getName() + " game mode " + words[2] + (cancelled ? ": cancelled" : ": changed"));
                }
                case "message" -> {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    for (int i = 3; i < words.length; i++) out.writeUTF(words[i]);
                    PluginMessageListener listener = messenger.incoming.get(words[2]);
                    if (listener != null) listener.onPluginMessageReceived(words[2], getPlayer(words[1]), bytes.toByteArray());
                }
                case "quit" -> removePlayer(getPlayer(words[1]));
                default -> {
                    Player player = getPlayer(words[0]);
                    String message = line.trim().substring(words[0].length()).trim();
                    PlayerCommandPreprocessEvent event = pluginManager.callEvent(new PlayerCommandPreprocessEvent(player, message));
                    if (event.isCancelled()) System.out.println(player.getName() + ": " + event.getMessage() + " cancelled");
                    else dispatchCommand(player, event.getMessage().substring(1));
                }
            }
            return null;
        });
    }

    /** Ends the input: pending one-shot tasks still run, repeating ones stop, then the plugin is disabled. */
    public void stop() throws Exception {
        mainThread.submit(() -> {}).get();
        mainThread.shutdown();
        mainThread.awaitTermination(1, TimeUnit.MINUTES);
        if (plugin != null) plugin.setEnabled(false);
    }

    private Future<?> onMainThread(Callable<Object> action) {
        return mainThread.submit(() -> {
            try {
                return action.call();
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }
        });
    }

    private void join(String name, boolean op) throws ReflectiveOperationException {
        if (banList.isBanned(name)) {
            System.out.println(name + " may not join: banned");
            return;
        }
        Player player = new Player(name, op);
        players.put(player.getUniqueId(), player);
        System.out.println(name + " joined, uuid " + player.getUniqueId());
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Takes a player off the server, as a quit or a kick does. */
    public void removePlayer(Player player) {
        try {
            if (players.remove(player.getUniqueId()) != null) pluginManager.callEvent(new PlayerQuitEvent(player));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs a command of plugin.yml (name or alias) through its executor; any other command the server runs itself. */
    public void dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // This lower-cases the label and returns nothing. Bukkit's dispatchCommand returns false
        // for an unknown command, while this prints the command as run by the server.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) System.out.println("server ran: /" + commandLine);
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    public Player getPlayer(UUID uuid) { return players.get(uuid); }
    public Collection<Player> getOnlinePlayers() { return players.values(); }
    public boolean isPrimaryThread() { return Thread.currentThread() == primaryThread; }
    public PluginManager getPluginManager() { return pluginManager; }
    public Messenger getMessenger() { return messenger; }
    public Scheduler getScheduler() { return scheduler; }
    /**
     * The type is ignored, so one list serves every type; Bukkit keeps separate name and IP lists.
     */
    public BanList getBanList(BanList.Type type) { return banList; }

    /**
     * This throws when no player has exactly this name, where Bukkit returns null and also accepts
     * a name prefix, ignoring case.
     */
    public Player getPlayer(String name) {
        return players.values().stream().filter(player -> player.getName().equals(name)).findFirst().orElseThrow();
    }

    public class PluginManager {

        private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

        public void registerEvents(Listener listener, JavaPlugin plugin) {
            for (Method method : listener.getClass().getMethods()) {
                // Only public methods are found here; Bukkit also registers the listener class's
                // own non-public handlers.
                if (method.isAnnotationPresent(EventHandler.class)) handlers.add(Map.entry(listener, method));
            }
        }

        /**
         * This only disables the plugin. Bukkit also cancels its tasks and unregisters its
         * listeners, which keep receiving events here.
         */
        public void disablePlugin(JavaPlugin plugin) { plugin.setEnabled(false); }

        /**
         * This returns the loaded plugin whatever the name; Bukkit returns null for an unknown
         * name.
         */
        public JavaPlugin getPlugin(String name) { return plugin; }

        /**
         * Handlers run in registration order whatever their EventHandler priority, whereas Bukkit
         * runs LOWEST before NORMAL.
         */
        public <E> E callEvent(E event) throws ReflectiveOperationException {
            for (Map.Entry<Listener, Method> handler : handlers) {
                if (handler.getValue().getParameterTypes()[0].isInstance(event)) handler.getValue().invoke(handler.getKey(), event);
            }
            return event;
        }
    }

    public class Messenger {

        private final Set<String> outgoing = ConcurrentHashMap.newKeySet();
        private final Map<String, PluginMessageListener> incoming = new ConcurrentHashMap<>();

        public void registerOutgoingPluginChannel(JavaPlugin plugin, String channel) { outgoing.add(channel); }

        public void registerIncomingPluginChannel(JavaPlugin plugin, String channel, PluginMessageListener listener) {
            // A second listener on a channel replaces the first; Bukkit keeps every registration.
            incoming.put(channel, listener);
        }

        public boolean isOutgoingChannelRegistered(JavaPlugin plugin, String channel) { return outgoing.contains(channel); }
    }

    /** Runs tasks on the main thread, in real time: a tick is 50 ms. */
    public class Scheduler {

        public void runTask(JavaPlugin plugin, Runnable task) { runTaskLater(plugin, task, 0); }

        public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
            mainThread.schedule(task, delay * TICK_MILLIS, TimeUnit.MILLISECONDS);
        }

        public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
            mainThread.scheduleAtFixedRate(task, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
        }
    }
}
