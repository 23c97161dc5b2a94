package com.lanririo.guimi.event;

/** Asks the screens above the main screen to close. */
public class NavigateMainEvent {
}
