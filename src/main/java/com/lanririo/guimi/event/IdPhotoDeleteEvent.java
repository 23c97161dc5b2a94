package com.lanririo.guimi.event;

/** The signed-in user deleted an id photo. */
public class IdPhotoDeleteEvent {
}
