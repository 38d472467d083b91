// Stand-in for the card-reader SDK class of the same name (device SDK, not available here).
package com.newland.mtypex.command;

/** A command whose wait can be given up; a cancelled command's answer is dropped. */
public abstract class CancelableCommand extends AbstractCommand {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
