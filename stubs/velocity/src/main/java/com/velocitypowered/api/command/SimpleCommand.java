// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.command;

public interface SimpleCommand {

    void execute(Invocation invocation);

    record Invocation(CommandSource source, String[] arguments) {}
}
