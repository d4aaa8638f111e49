package com.quaralia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quaralia.app.model.InitModel;
import com.quaralia.app.view.LoginActivity;
import com.quaralia.app.view.StartSteps;
import com.quaralia.core.config.SharedPrefs;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSPageActivity;
import com.quaralia.stubs.server.StubServer;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.concurrent.Callable;

/**
 * For the main-screen, home and mine tests: the stand-in server, the init config it serves, a logged-in user.
 */
public class HomeTestSupport {

    /** The stand-in server, the init config and an SMS-code login of this user, both through the app's own code. */
    public static StubServer startServer(final String telephone) throws Exception {
        final StubServer server = StartSteps.startServer();
        FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        final boolean[] configured = {false};
        new InitModel(host.pageControl).initApp(host, new ResponseCallback() {
            @Override
            public void onResponse(Object result) {
                configured[0] = true;
            }

            @Override
            public void onFailure(int errCode, String errDesc, JsonObject errData) {
                throw new AssertionError(errDesc);
            }
        });
        await(() -> configured[0]);

        SharedPrefs.setConfigValue("secretagree", "1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_loginid)).setText(telephone);
        View getCode = login.findViewById(R.id.tv_yzm);
        getCode.performClick();
        // the countdown starts when the code's reply is back
        await(() -> !getCode.isEnabled());
        ((EditText) login.findViewById(R.id.et_pwd)).setText(server.getSmsCode(telephone));
        login.findViewById(R.id.btn_login).performClick();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.peekNextStartedActivity() != null);
        app.clearNextStartedActivities();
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
