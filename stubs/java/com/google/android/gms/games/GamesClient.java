/*
 * Stand-in for the Play Games client: it keeps the view that pop-ups would show in.
 */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View viewForPopups;

    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
