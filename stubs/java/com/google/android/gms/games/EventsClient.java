/*
 * Stand-in for the Play Games events client; the game records no events.
 */
package com.google.android.gms.games;

public class EventsClient {
}
