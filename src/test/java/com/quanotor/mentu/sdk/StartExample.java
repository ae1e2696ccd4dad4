/*
 * Starts the game activity under Robolectric and calls its hideSplash by reflection, as the game
 * would. It then prints every message logged under UnityPlayer's tag, which is where the game's
 * incoming messages are seen. It asserts nothing and runs as a JUnit test only so that Robolectric
 * can host the activity.
 */
package com.quanotor.mentu.sdk;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;

/** The start, not a test: the host's part only. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        UnityMainActivity activity = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        Method hideSplash = UnityMainActivity.class.getDeclaredMethod("hideSplash");
        // setAccessible lets invoke reach the method even when it is not public.
        hideSplash.setAccessible(true);
        hideSplash.invoke(activity);
        System.out.println("Started; hideSplash called. Messages the game was sent:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println(item.msg);
        }
    }
}
