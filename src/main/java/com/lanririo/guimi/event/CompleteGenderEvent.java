package com.lanririo.guimi.event;

/** The signed-in user chose a gender. */
public class CompleteGenderEvent {
}
