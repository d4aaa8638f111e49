/*
 * Checks ModuleCardManager against a local MockWebServer whose URL becomes the platform URL, so
 * each refresh takes the next queued reply in order. Every list the manager hands its
 * ResponseListener lands in the shared loaded queue, and awaitLoad takes them out one at a time
 * while running the main looper. The first test follows one sync and two later starts, checking
 * the display list and the two stored groups read back with ModuleDbUtil.getModules("1") and
 * ("0"). The second test checks that a module with an empty typenumber is not grouped.
 */
package com.quaralia.app.widget.modulecard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.db.ModuleDbUtil;
import com.quaralia.core.application.AppManager;
import com.quaralia.core.net.ResponseListener;
import com.quaralia.core.util.common.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The module list synced from the platform into SQLite: order, favourites and the display list.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleCardManagerTest {
    private MockWebServer server;
    /**
     * Lists the listener received, oldest first; each is copied on arrival, so a later change to
     * the list that was passed in cannot alter what a test asserts.
     */
    private final List<List<ModuleBean>> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Without this, refresh would not reach the mock server; server.url("/") yields the base
        // URL with a trailing slash.
        UserSession.getInstance().setPlatformUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds an envelope {"ok":true,"message":"","data":[...]} with one module per guid, named
     * after its guid, with empty params and a loadBean; the comma goes before every entry but the
     * first, so replyModules("m1", "m2") gives exactly two objects in the array.
     */
    private void replyModules(String... guids) {
        StringBuilder sb = new StringBuilder("{\"ok\":true,\"message\":\"\",\"data\":[");
        for (int i = 0; i < guids.length; i++) {
            sb.append(i > 0 ? "," : "").append("{\"moduleguid\":\"").append(guids[i]).append("\",\"modulename\":\"")
                    .append(guids[i]).append("\",\"params\":[],\"loadBean\":{\"h5Enter\":\"http://h5/\"}}");
        }
        server.enqueue(new MockResponse().setBody(sb.append("]}").toString()));
    }

    private List<ModuleBean> awaitLoad() throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, idling the main looper each round
        // so callbacks posted there can run; if nothing arrived, remove(0) throws
        // IndexOutOfBoundsException and the test fails at this point.
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return loaded.remove(0);
    }

    /**
     * Joins the guids with spaces and trims the trailing one, so ["m1","m2"] gives "m1 m2" and an
     * empty list gives "".
     */
    private static String guids(List<ModuleBean> modules) {
        StringBuilder sb = new StringBuilder();
        for (ModuleBean m : modules) {
            sb.append(m.moduleguid).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * The listener keeps only List payloads and ignores any other data; the cast to
     * List<ModuleBean> is unchecked.
     */
    private ModuleCardManager newManager() {
        ModuleCardManager manager = new ModuleCardManager();
        manager.setResponseListener(new ResponseListener() {
            @Override
            public void onResponse(Object data) {
                if (data instanceof List) {
                    loaded.add(new ArrayList<>((List<ModuleBean>) data));
                }
            }
        });
        return manager;
    }

    @Test
    public void syncKeepsOrderAndSplitsFavourites() throws Exception {
        ModuleCardManager manager = newManager();
        replyModules("m1", "m2", "m3", "m4", "m5");
        // Takes the five-module reply queued just above; the first load must list them in platform
        // order.
        manager.refresh(AppManager.getApplication());
        assertEquals("m1 m2 m3 m4 m5", guids(awaitLoad()));

        // More than three favourites: the first three stay, the rest move to the others, and the
        // app-centre entry follows.
        assertEquals("m1 m2 m3 111111", guids(manager.buildDisplayList()));
        assertEquals("m1 m2 m3", guids(ModuleDbUtil.getModules("1")));
        assertEquals("m4 m5", guids(ModuleDbUtil.getModules("0")));

        // Next start: the card loads the stored favourites, then syncs. A module new to the
        // platform comes first among the favourites; known ones keep their place.
        manager = newManager();
        // No reply is queued before loadModules, yet m1 m2 m3 are expected, so this load comes
        // from what the first sync stored.
        manager.loadModules();
        assertEquals("m1 m2 m3", guids(awaitLoad()));
        replyModules("m1", "m2", "m3", "m4", "m5", "m6");
        manager.refresh(AppManager.getApplication());
        assertEquals("m6 m1 m2 m3", guids(awaitLoad()));
        assertEquals("m4 m5", guids(ModuleDbUtil.getModules("0")));

        // A start where the platform answers before the stored favourites are loaded keeps them too.
        replyModules("m1", "m2", "m3", "m4", "m5", "m6");
        newManager().refresh(AppManager.getApplication());
        assertEquals("m6 m1 m2 m3", guids(awaitLoad()));
    }

    @Test
    public void moduleWithEmptyTypeNumberIsLeftOutOfTheGroups() throws Exception {
        ModuleCardManager manager = newManager();
        // Module "a" has typenumber "" and "b" has "1"; neither has a modulename or loadBean,
        // unlike replyModules.
        server.enqueue(new MockResponse().setBody("{\"ok\":true,\"message\":\"\",\"data\":["
                + "{\"moduleguid\":\"a\",\"params\":[{\"name\":\"typenumber\",\"value\":\"\"}]},"
                + "{\"moduleguid\":\"b\",\"params\":[{\"name\":\"typenumber\",\"value\":\"1\"}]}]}"));
        manager.refresh(AppManager.getApplication());
        // The loaded list is discarded; the wait only makes sure the sync has finished before
        // getModulesByType is read.
        awaitLoad();
        assertEquals("b", guids(manager.getModulesByType("1")));
    }
}
