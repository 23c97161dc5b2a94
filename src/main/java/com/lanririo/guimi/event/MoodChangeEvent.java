package com.lanririo.guimi.event;

/** The signed-in user changed the mood line. */
public class MoodChangeEvent {
}
