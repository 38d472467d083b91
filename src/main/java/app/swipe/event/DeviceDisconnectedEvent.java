package app.swipe.event;

/**
 * Posted on the event bus when the reader in use goes away.
 */
public class DeviceDisconnectedEvent {
}
