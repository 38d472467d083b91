package app.core.base.common.event.window;

/** Posted on the event bus to hide the floating task-centre window (SuspensionWindowView). */
public class HideSuspensionWindowEvent {
}
