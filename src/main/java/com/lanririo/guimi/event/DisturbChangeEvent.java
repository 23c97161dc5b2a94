package com.lanririo.guimi.event;

/** The signed-in user's do-not-disturb setting changed. */
public class DisturbChangeEvent {
}
