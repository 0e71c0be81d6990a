// Stand-in for the Bukkit API, written for this project.
package org.bukkit;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BanList {

    public enum Type { NAME }

    private final Set<String> targets = ConcurrentHashMap.newKeySet();

    public void addBan(String target, String reason, Date expires, String source) { targets.add(target); }
    public boolean isBanned(String target) { return targets.contains(target); }
}
