package app.core.platform.feature.home.event;

/**
 * Posted when the home screen's pop-up ad view closes.
 */
public class PopAdDismissEvent {
}
