// Stand-in for AppJoint (io.github.prototypez.appjoint, not served): runs the module Applications
// along with the app's and hands out the router implementations. Both are registered in
// META-INF/services files (android.app.Application, and one per router interface) read with
// java.util.ServiceLoader.
package io.github.prototypez.appjoint;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

public final class AppJoint {
    private static final AppJoint INSTANCE = new AppJoint();
    private final List<Application> modules = new ArrayList<>();

    public static AppJoint get() {
        return INSTANCE;
    }

    /** The registered implementation of a router interface, or null if none is registered. */
    public static <T> T service(Class<T> router) {
        Iterator<T> it = ServiceLoader.load(router, AppJoint.class.getClassLoader()).iterator();
        return it.hasNext() ? it.next() : null;
    }

    /** Creates the module Applications on the app's base context. */
    public void attachBaseContext(Context base) {
        modules.clear();
        try {
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            for (Application module : ServiceLoader.load(Application.class, AppJoint.class.getClassLoader())) {
                attach.invoke(module, base);
                modules.add(module);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void onCreate() {
        for (Application module : modules) module.onCreate();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Application module : modules) module.onConfigurationChanged(newConfig);
    }

    public void onLowMemory() {
        for (Application module : modules) module.onLowMemory();
    }

    public void onTerminate() {
        for (Application module : modules) module.onTerminate();
    }

    public void onTrimMemory(int level) {
        for (Application module : modules) module.onTrimMemory(level);
    }
}
