/*
 * The constants are lower case, so name() gives "invite" or "apply".
 */
package com.lanririo.guimi.remote.model;

/** A remote-play packet; Action names what a play-together request asks for. */
public class Packet {
    public enum Action {
        invite, apply
    }
}
