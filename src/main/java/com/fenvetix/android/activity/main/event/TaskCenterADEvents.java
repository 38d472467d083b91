package com.fenvetix.android.activity.main.event;

/**
 * EventBus events for the home task-center banner (TaskCenterADView): a show event shows it when
 * its status allows, a hide event switches it off.
 */
public class TaskCenterADEvents {

    public static class ShowEvent {
    }

    public static class HideEvent {
    }
}
