/*
 * Checks cards that hold a fragment: either a home CardView or an app-centre card, inside Host,
 * which adds one web-page fragment tagged "page". open builds the host and drains the main looper
 * so the fragment transaction has run. The tests then check three things: the page's placement and
 * height, that the fragment returns to its card after recreation, and that adding content to a
 * card replaces its earlier fragment.
 */
package com.quaralia.app.project.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.project.view.SX_EJSFragment;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Cards whose content is a fragment: a home card or an app-centre card with a web page.
 */
@RunWith(RobolectricTestRunner.class)
public class CardContentTest {

    /** A page with one card, a home card when the intent asks for it, else an app-centre card, whose web page it adds when it is first created. */
    public static class Host extends FrmBaseActivity {
        CardView card;
        SX_AppCenter_CardView centreCard;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getIntent().getBooleanExtra("home", false)) {
                card = new CardView(this);
                pageControl.getContentView().addView(card);
                // Only on first creation. After recreation the fragment manager restores the
                // tagged fragment, and the card must still show it.
                if (savedInstanceState == null) {
                    card.addContent(this, SX_EJSFragment.newInstance(new EJSBean("http://127.0.0.1/pages/news.html")), 100, "page");
                }
            } else {
                centreCard = new SX_AppCenter_CardView(this);
                pageControl.getContentView().addView(centreCard);
                if (savedInstanceState == null) {
                    // 100 and 200 are the card's two content heights. The card's ivBtn switches
                    // from the first to the second, as cardPageStretchesWithItsCard checks.
                    centreCard.addContent(this, SX_EJSFragment.newInstance(new EJSBean("http://127.0.0.1/pages/guide.html"), 100, 200, centreCard), 100, 200, "page");
                }
            }
        }

        /**
         * Looks the fragment up by tag, so it also finds the instance restored after recreation.
         */
        SX_EJSFragment page() {
            return (SX_EJSFragment) getSupportFragmentManager().findFragmentByTag("page");
        }
    }

    private static ActivityController<Host> open(boolean home) {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class,
                new Intent(RuntimeEnvironment.getApplication(), Host.class).putExtra("home", home)).setup();
        // Runs the posted fragment work so the page and its view exist before a test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void cardPageStretchesWithItsCard() {
        Host host = open(false).get();
        View web = host.page().getEjsWebView();
        assertEquals(R.id.llContent, ((View) web.getParent()).getId());
        assertEquals(100, web.getLayoutParams().height);
        host.centreCard.ivBtn.performClick();
        assertEquals(200, web.getLayoutParams().height);
    }

    @Test
    public void recreatedPageShowsTheRestoredFragmentInItsCard() {
        // Both card kinds are opened, recreated and idled in turn, and each must put the restored
        // fragment's view in its own content frame.
        for (boolean home : new boolean[]{true, false}) {
            ActivityController<Host> controller = open(home);
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            Host host = controller.get();
            assertEquals(home ? host.card.flContent : host.centreCard.flContent, host.page().getView().getParent());
        }
    }

    @Test
    public void newContentReplacesTheCardsFragment() {
        Host host = open(false).get();
        Fragment page = host.page();
        // Re-adding the fragment already shown leaves it in the same frame.
        host.centreCard.addContent(host, page, 100, "page");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.centreCard.flContent, page.getView().getParent());

        Fragment other = SX_EJSFragment.newInstance(new EJSBean("http://127.0.0.1/pages/news.html"));
        host.centreCard.addContent(host, other, 100, "other");
        shadowOf(Looper.getMainLooper()).idle();
        // A different fragment takes the old one's place, and the old one is no longer added.
        assertFalse(page.isAdded());
        assertEquals(host.centreCard.flContent, other.getView().getParent());
    }
}
