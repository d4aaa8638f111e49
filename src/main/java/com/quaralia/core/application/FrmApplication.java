package com.quaralia.core.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.liulishuo.okdownload.OkDownload;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.app.project.restapi.SX_EJSAPI;
import com.quaralia.ejs.EJSPlugin;
import com.quaralia.app.plugin.AppActionPlugin;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.plugin.manager.PluginManager;
import com.quaralia.stubs.plugins.CcimPlugin;
import com.quaralia.stubs.plugins.ContactPlugin;

/**
 * The Application named in the manifest: it hands itself to AppManager, tracks the activities and
 * sets up the image loader and the downloader.
 */
public class FrmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppManager.init(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getInstance().onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                AppManager.getInstance().onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.getInstance().onActivityDestroyed(activity);
            }
        });

        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        // okdownload's own content provider is not merged into this manifest, so the singleton is
        // set here; it can be set only once per process.
        try {
            OkDownload.setSingletonInstance(new OkDownload.Builder(this).build());
        } catch (IllegalArgumentException e) {
            // already set
        }
        // the app's own plugins
        PluginManager.getInstance().register("ejs", new EJSPlugin());
        PluginManager.getInstance().register("app", new AppActionPlugin());
        // the project's JS bridge module, called by pages as moduleName.getToken etc.
        JSBridge.register(SX_EJSAPI.RegisterName, SX_EJSAPI.class);
        // stand-ins (stubs/plugins) for the contact and IM plugins of the larger product
        PluginManager.getInstance().register("contact", new ContactPlugin());
        PluginManager.getInstance().register("ccim", new CcimPlugin());
    }
}
