/*
 * Exposes a process-wide singleton that forwards its public calls to an implementation object
 * reached through reflection. ensureImpl loads a class named by a_2.v() from this class's own
 * loader and builds it with its Context constructor, and each method then looks up a method name
 * from a_2 and invokes it. Results are read back through toString, so booleans come from
 * Boolean.parseBoolean and strings pass through unchanged. Every Throwable is swallowed, so
 * callers get false, null or their own default instead of an exception. The async methods hand a
 * task to net.youmi.android.g.c.a and return at once.
 */
package net.youmi.android;

import android.content.Context;

import java.lang.reflect.Constructor;

import net.youmi.android.config.c;
import net.youmi.android.config.e;
import net.youmi.android.d.b;
import net.youmi.android.onlineconfig.OnlineConfigCallBack;
import net.youmi.android.onlineconfig.ntp.NtpResultListener;
import net.youmi.android.update.AppUpdateInfo;
import net.youmi.android.update.a;

public class AdManager extends c {

    /**
     * volatile is what makes the double-checked locking in getInstance work, so no thread can see
     * a reference to a partly built instance.
     */
    private static volatile AdManager instance = null;
    /**
     * Stays null until ensureImpl succeeds; while it is null, every forwarding call fails inside
     * its own try and returns its fallback.
     */
    private Object impl = null;
    private Class implClass = null;

    private AdManager(Context context) {
        super(context);
        this.implClass = null;
        this.impl = null;
    }

    // Loads the implementation class by name and creates its instance once
    private void ensureImpl() {
        try {
            // The class is resolved only once. If loading threw, implClass stays null and the next
            // call tries again.
            if (this.implClass == null) {
                this.implClass = getClass().getClassLoader().loadClass(a_2.v());
            }
            if (this.impl == null) {
                Constructor declaredConstructor = this.implClass.getDeclaredConstructor(new Class[]{Context.class});
                // Lets the constructor be called even when it is not public.
                declaredConstructor.setAccessible(true);
                // If newInstance throws, impl stays null, so later calls retry construction
                // instead of using a half-made object.
                this.impl = declaredConstructor.newInstance(new Object[]{this.a_3});
            }
        } catch (Throwable th) {
        }
    }

    private void setImplFlag(boolean enabled) {
        try {
            ensureImpl();
            // If ensureImpl could not build the implementation, getMethod or invoke throws here
            // and the flag is silently not applied.
            this.implClass.getMethod(a_2.ak(), new Class[]{Boolean.TYPE}).invoke(this.impl, new Object[]{Boolean.valueOf(enabled)});
        } catch (Throwable th) {
        }
    }

    private boolean initImpl(String id, String key, boolean flag) {
        try {
            ensureImpl();
            // Returns true only when the reflective call finished without throwing. init ignores
            // this result.
            this.implClass.getMethod(a_2.m(), new Class[]{String.class, String.class, Boolean.TYPE}).invoke(this.impl, new Object[]{id, key, Boolean.valueOf(flag)});
            return true;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Only the Context from the first call is kept; contexts passed on later calls are ignored
     * once the instance exists.
     */
    public static AdManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(context);
                }
            }
        }
        return instance;
    }

    public void asyncCheckAppUpdate(a listener) {
        // A null listener schedules nothing, so no work runs without someone to receive the
        // result.
        if (listener != null) {
            net.youmi.android.g.c.a(new f_2(this, listener));
        }
    }

    public void asyncCheckIsReachNtpTime(int first, int second, int third, NtpResultListener ntpResultListener) {
        if (ntpResultListener != null) {
            net.youmi.android.g.c.a(new d_2(this, first, second, third, ntpResultListener));
        }
    }

    public void asyncGetOnlineConfig(String key, OnlineConfigCallBack onlineConfigCallBack) {
        if (onlineConfigCallBack != null) {
            net.youmi.android.g.c.a(new b_2(this, key, onlineConfigCallBack));
        }
    }

    public void init(String id, String key, boolean flag, boolean enabled) {
        // The same enabled value goes to e.a.a first and to the implementation last; id and key
        // are stored through b before the implementation is initialised with them.
        net.youmi.android.e.a.a(enabled);
        b.a(this.a_3, id);
        b.b(this.a_3, key);
        e.a(this.a_3);
        initImpl(id, key, flag);
        setImplFlag(enabled);
    }

    public boolean isDownloadTipsDisplayOnNotification() {
        Object invoke;
        try {
            ensureImpl();
            invoke = this.implClass.getMethod(a_2.ay(), new Class[0]).invoke(this.impl, new Object[0]);
            // For example, a result whose toString is "true" or "TRUE" gives true, while "1",
            // "yes" or null gives false.
            return (invoke != null && Boolean.parseBoolean(invoke.toString())) ? true : false;
        } catch (Throwable th) {
            return false;
        }
    }

    public boolean isInstallationSuccessTipsDisplayOnNotification() {
        Object invoke;
        try {
            ensureImpl();
            invoke = this.implClass.getMethod(a_2.g(), new Class[0]).invoke(this.impl, new Object[0]);
            return (invoke != null && Boolean.parseBoolean(invoke.toString())) ? true : false;
        } catch (Throwable th) {
            return false;
        }
    }

    public void setIsDownloadTipsDisplayOnNotification(boolean display) {
        try {
            ensureImpl();
            this.implClass.getMethod(a_2.aV(), new Class[]{Boolean.TYPE}).invoke(this.impl, new Object[]{Boolean.valueOf(display)});
        } catch (Throwable th) {
        }
    }

    public void setIsInstallationSuccessTipsDisplayOnNotification(boolean display) {
        try {
            ensureImpl();
            this.implClass.getMethod(a_2.i(), new Class[]{Boolean.TYPE}).invoke(this.impl, new Object[]{Boolean.valueOf(display)});
        } catch (Throwable th) {
        }
    }

    public AppUpdateInfo syncCheckAppUpdate() {
        try {
            ensureImpl();
            Object invoke = this.implClass.getMethod(a_2.T(), new Class[0]).invoke(this.impl, new Object[0]);
            // A null result gives null rather than an empty AppUpdateInfo; otherwise the result's
            // string form is handed to AppUpdateInfo together with a_3.
            return invoke == null ? null : new AppUpdateInfo(this.a_3, invoke.toString());
        } catch (Throwable th) {
            return null;
        }
    }

    public boolean syncCheckIsReachNtpTime(int first, int second, int third) {
        Object invoke;
        try {
            ensureImpl();
            // The method is looked up with int parameter types, and the boxed Integer arguments
            // are unboxed by invoke to match them.
            invoke = this.implClass.getMethod(a_2.aM(), new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}).invoke(this.impl, new Object[]{Integer.valueOf(first), Integer.valueOf(second), Integer.valueOf(third)});
            return (invoke != null && Boolean.parseBoolean(invoke.toString())) ? true : false;
        } catch (Throwable th) {
            return false;
        }
    }

    public String syncGetOnlineConfig(String key, String defaultValue) {
        try {
            ensureImpl();
            Object invoke = this.implClass.getMethod(a_2.E(), new Class[]{String.class, String.class}).invoke(this.impl, new Object[]{key, defaultValue});
            // Returns defaultValue when the lookup throws or yields nothing.
            return invoke != null ? invoke.toString() : defaultValue;
        } catch (Throwable th) {
            return defaultValue;
        }
    }
}
