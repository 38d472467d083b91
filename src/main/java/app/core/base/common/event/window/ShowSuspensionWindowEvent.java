package app.core.base.common.event.window;

/** Posted on the event bus to show the floating task-centre window (SuspensionWindowView). */
public class ShowSuspensionWindowEvent {
}
