/*
 * Stand-in for a Play Games player buffer.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.data.AbstractDataBuffer;

import java.util.List;

public class PlayerBuffer extends AbstractDataBuffer<Player> {
    PlayerBuffer(List<Player> players) {
        super(players);
    }
}
