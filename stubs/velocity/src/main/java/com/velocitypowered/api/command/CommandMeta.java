// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.command;

import java.util.ArrayList;
import java.util.List;

/** The names a command is registered under: the first one and its aliases. */
public record CommandMeta(List<String> aliases) {

    public static final class Builder {

        private final List<String> aliases = new ArrayList<>();

        public Builder(String alias) { aliases.add(alias); }

        public Builder aliases(String... aliases) {
            this.aliases.addAll(List.of(aliases));
            return this;
        }

        public CommandMeta build() { return new CommandMeta(List.copyOf(aliases)); }
    }
}
