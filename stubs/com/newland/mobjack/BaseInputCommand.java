// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mobjack;

/** A command that waits for the user at the reader and can be cancelled while it waits. */
public abstract class BaseInputCommand extends BaseCommand {
    private volatile CommandExecutor executor;
    private volatile boolean cancelled;

    /** The command that ends this input on the reader. */
    public Command createResponse() {
        return createSession();
    }

    public CommandSession createSession() {
        return new InputResult();
    }

    void sentThrough(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Stops waiting for the answer and tells the reader to end the input. */
    public void cancel() {
        cancelled = true;
        CommandExecutor e = executor;
        if (e != null) {
            e.cancel();
        }
    }
}
