/*
 * Checks PluginManager.invoke with a name whose first part, "nosuch", is not an enabled plugin in
 * UserSession. The callback must get onFailure with -1 and not onResponse, and a second call with
 * null params and a null callback must return without throwing.
 */
package com.quaralia.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.common.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

    @Test
    public void unknownPluginAnswersFailure() {
        // Starting at 0 keeps three outcomes apart: 0 if no callback ran, 1 for a success, and the
        // error code (-1 expected) for a failure.
        final int[] code = {0};
        PluginManager.getInstance().invoke(RuntimeEnvironment.getApplication(), "nosuch.provider.openNewPage",
                new HashMap<String, String>(), new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject data) {
                        code[0] = 1;
                    }

                    @Override
                    public void onFailure(int errorCode, String errorText, JsonObject errorData) {
                        code[0] = errorCode;
                    }
                });
        assertEquals(-1, code[0]);
        assertFalse(UserSession.getInstance().isPluginEnabled("nosuch"));
        // no callback: nothing to answer, and no crash
        PluginManager.getInstance().invoke(RuntimeEnvironment.getApplication(), "nosuch.provider.openNewPage", null, null);
    }
}
