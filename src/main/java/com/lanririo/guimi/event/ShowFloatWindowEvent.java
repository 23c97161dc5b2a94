package com.lanririo.guimi.event;

/** Asks the main screen to check the float-window permission that calls need. */
public class ShowFloatWindowEvent {
}
