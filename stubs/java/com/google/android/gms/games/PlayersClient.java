/*
 * Stand-in for the Play Games players client: the current player and, once the player has given
 * friends consent in GamesConsole, that player's friends.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class PlayersClient {
    private final Activity activity;
    private final String playerId;

    PlayersClient(Activity activity, String playerId) {
        this.activity = activity;
        this.playerId = playerId;
    }

    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(GamesConsole.player(playerId));
    }

    /**
     * Here forceReload is ignored, and only the first pageSize friends by id come back, with no
     * later pages to load as the library offers.
     */
    public Task<AnnotatedData<PlayerBuffer>> loadFriends(int pageSize, boolean forceReload) {
        if (!GamesConsole.friendsConsent.contains(playerId)) {
            Intent consentScreen = new Intent("com.google.android.gms.games.SHOW_SHARING_FRIENDS_CONSENT");
            return Tasks.forException(new FriendsResolutionRequiredException(
                    PendingIntent.getActivity(activity, 0, consentScreen, PendingIntent.FLAG_IMMUTABLE)));
        }
        List<Player> friends = GamesConsole.friends.getOrDefault(playerId, Set.of()).stream()
                .sorted().limit(pageSize).map(GamesConsole::player).collect(Collectors.toList());
        return Tasks.forResult(new AnnotatedData<>(new PlayerBuffer(friends)));
    }
}
