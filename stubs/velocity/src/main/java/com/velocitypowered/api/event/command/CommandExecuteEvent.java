// Stand-in for the Velocity API, written for this project.
package com.velocitypowered.api.event.command;

import com.velocitypowered.api.command.CommandSource;

public final class CommandExecuteEvent {

    /**
     * Velocity's CommandResult is a class with further outcomes, such as forwardToServer.
     */
    public enum CommandResult {
        ALLOWED, DENIED;

        public static CommandResult denied() { return DENIED; }
    }

    private final CommandSource commandSource;
    private final String command;
    private CommandResult result = CommandResult.ALLOWED;

    public CommandExecuteEvent(CommandSource commandSource, String command) {
        this.commandSource = commandSource;
        this.command = command;
    }

    public CommandSource getCommandSource() { return commandSource; }
    public String getCommand() { return command; }
    public CommandResult getResult() { return result; }
    public void setResult(CommandResult result) { this.result = result; }
}
