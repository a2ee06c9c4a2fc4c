/*
 * Stand-in for the Play Games client; the stand-in shows no pop-ups, so it needs no view for them.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
