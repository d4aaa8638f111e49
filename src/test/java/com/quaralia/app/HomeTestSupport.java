package com.quaralia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.util.common.UserSession;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageActivity;
import com.quaralia.stubs.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * For the main-screen and home tests: the stand-in server, the init config it serves, a logged-in user.
 */
public class HomeTestSupport {

    public static StubServer startServer(String telephone) throws Exception {
        StubServer server = new StubServer();
        server.start();
        UserSession.getInstance().setPlatformUrl(server.getPlatformUrl());
        for (Map.Entry<String, JsonElement> entry : server.commonparams.entrySet()) {
            SharedPrefs.setConfigValue(entry.getKey(), entry.getValue().getAsString());
        }
        StubServer.User user = server.getUser(telephone);
        JsonObject info = new JsonObject();
        info.addProperty("loginid", telephone);
        info.addProperty("userguid", user.userguid);
        info.addProperty("telephone", telephone);
        info.addProperty("displayname", user.idname);
        UserSession.getInstance().setUserInfo(info.toString());
        UserSession.getInstance().setLoggedIn(true);
        SharedPrefs.setConfigValue("ejs_telephone", telephone);
        SharedPrefs.setConfigValue("ejs_isrenzheng", user.isrenzheng);
        return server;
    }

    /** Runs the main looper until the condition holds (network replies come back on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** The page URL of the web page screen started last (ejs.provider.openNewPage). */
    public static String nextPageUrl() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && EJSPageActivity.class.getName().equals(intent.getComponent().getClassName()));
        return ((EJSBean) intent.getSerializableExtra("bean")).pageUrl;
    }

    /** The module grid inside a card. */
    public static RecyclerView grid(View card) {
        if (card instanceof RecyclerView) {
            return (RecyclerView) card;
        }
        if (card instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++) {
                RecyclerView found = grid(((ViewGroup) card).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on the module at this position of the card's grid. */
    public static void clickModule(View card, int position) {
        RecyclerView grid = grid(card);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
