/*
 * The game's launcher: it fills the engine's configuration, then starts the engine. The ad,
 * leaderboard and achievement ids are placeholders in each service's format.
 */
package com.ralsaro.blockycastletwo;

import android.os.Bundle;

import com.ralsaro.engine.EngineActivity;

/**
 * Supplies this game's ids to the engine and otherwise relies on the base activity for everything.
 */
public class MainActivity extends EngineActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config config = new Config();
        config.PackageName = BuildConfig.APPLICATION_ID;
        config.AdmobInterstitialId = "ca-app-pub-0000000000000000/0000000001";
        config.AdmobRewardedVideoId = "ca-app-pub-0000000000000000/0000000002";
        config.AdmobBannerId = "ca-app-pub-0000000000000000/0000000003";
        config.UnityGameId = "0000001";
        config.UnityInterstitialId = "Interstitial_Android";
        config.UnityRewardedVideoId = "Rewarded_Android";
        config.UnityBannerId = "Banner_Android";
        config.VungleAppId = "000000000000000000000001";
        config.VungleInterstitialId = "INTERSTITIAL-0000001";
        config.VungleRewardedVideoId = "REWARDED-0000001";
        // Each pair maps the name the engine passes, such as "highscore", to the Play Games id;
        // per the Play Games tests, names missing here are ignored.
        config.Leaderboards = new IdPair[] {
                new IdPair("highscore", "CgkI0000000001EAIQAQ"),
        };
        config.Achievements = new IdPair[] {
                new IdPair("achievement_1", "CgkI0000000001EAIQAg"),
                new IdPair("achievement_2", "CgkI0000000001EAIQAw"),
        };
        // The static config is replaced before the base onCreate, so it is in place before the
        // surface starts the engine and initServices later reads it.
        mConfig = config;
        super.onCreate(savedInstanceState);
    }
}
