/*
 * Runs one of three start-up jobs chosen by mode. Mode 0 only builds a one-thread pool and submits
 * a mode 1 task to it, so the profile is written off the calling thread. Every other mode, on API
 * 33 and above, pushes locales saved in LocaleStorage to the platform when none are reported, then
 * enables the AppLocalesMetadataHolderService component so that later runs skip the sync; these
 * modes always set localesSynced at the end.
 */
package core;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.util.Log;

import androidx.profileinstaller.ProfileInstaller;

import measurement.DirectExecutor;

import collection.SmallSet;
import collection.SmallSetIterator;
import localization.BuildVersions;
import localization.Locales;
import localization.PlatformLocales;
import storage.LocaleStorage;
import ui.AppDelegate;
import ui.AppDelegateImpl;
import ui.LocaleLists;
import ui.LocaleServiceHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Mode 0 starts mode 1 on a background thread, mode 1 writes the profile,
 * any other mode syncs the stored app locales with the system on API 33+.
 */
public final class LocaleInitTask implements Runnable {

    /** Logs the profile installer's diagnostics and its result code. */
    private static final ProfileInstaller.DiagnosticsCallback PROFILE_DIAGNOSTICS = new ProfileInstaller.DiagnosticsCallback() {
        @Override
        public void onDiagnosticReceived(int code, Object data) {
            Log.d("SeldaNix", "Profile diagnostic " + code);
        }

        @Override
        public void onResultReceived(int code, Object data) {
            // The data is attached as a throwable only when it is one; otherwise only the result
            // code is logged.
            Log.d("SeldaNix", "Profile result " + code, data instanceof Throwable ? (Throwable) data : null);
        }
    };

    public final int mode;
    public final Context context;

    public LocaleInitTask(Context context, int mode) {
        this.mode = mode;
        this.context = context;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                // Core size 0, a maximum of 1 and zero keep-alive mean the single worker runs the
                // task and ends as soon as the unbounded queue is empty.
                ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
                executor.execute(new LocaleInitTask(context, 1));
                break;
            case 1:
                final DirectExecutor directExecutor = new DirectExecutor(0);
                final ProfileInstaller.DiagnosticsCallback listener = PROFILE_DIAGNOSTICS;
                ProfileInstaller.writeProfile(context, directExecutor, listener);
                break;
            default:
                // Below API 33 nothing is synced, yet localesSynced is still set.
                if (Build.VERSION.SDK_INT >= 33) {
                    final Context appContext = context;
                    final ComponentName componentName = new ComponentName(appContext, "androidx.appcompat.app.AppLocalesMetadataHolderService");
                    // State 1 is the enabled state; once the last step has enabled the component,
                    // later runs skip the whole sync.
                    if (appContext.getPackageManager().getComponentEnabledSetting(componentName) != 1) {
                        Locales locales;
                        // When isAtLeastT holds, locales come from the platform locale service of
                        // a live delegate; otherwise the locales requested through AppDelegate are
                        // used, with EMPTY standing in for null.
                        if (BuildVersions.isAtLeastT()) {
                            final SmallSet delegates = AppDelegate.activeDelegates;
                            final SmallSetIterator iterator = new SmallSetIterator(delegates);
                            Object localeManager = null;
                            while (iterator.hasNext()) {
                                // Delegates are held weakly, so cleared references and delegates
                                // without a context are skipped.
                                final AppDelegate delegate = (AppDelegate) ((WeakReference) iterator.next()).get();
                                if (delegate == null) {
                                    continue;
                                }
                                final Context delegateContext = ((AppDelegateImpl) delegate).context;
                                if (delegateContext == null) {
                                    continue;
                                }
                                // Only the first delegate that still has a context is asked
                                localeManager = delegateContext.getSystemService("locale");
                                break;
                            }
                            if (localeManager != null) {
                                final LocaleList list = LocaleServiceHelper.getApplicationLocales(localeManager);
                                locales = new Locales(new PlatformLocales(list));
                            } else {
                                locales = Locales.EMPTY;
                            }
                        } else {
                            locales = AppDelegate.requestedLocales;
                            if (locales == null) {
                                locales = Locales.EMPTY;
                            }
                        }
                        // Stored tags are pushed only when no locales are found, so a locale list
                        // that is already set is never overwritten.
                        if (locales.list.isEmpty()) {
                            final String storedTags = LocaleStorage.readLocales(appContext);
                            // Uses the application context's locale service here, not a
                            // delegate's.
                            final Object localeManager = appContext.getSystemService("locale");
                            if (localeManager != null) {
                                LocaleServiceHelper.setApplicationLocales(localeManager, LocaleLists.forLanguageTags(storedTags));
                            }
                        }
                        // Flag 1 is DONT_KILL_APP, so enabling the component does not stop the
                        // process.
                        appContext.getPackageManager().setComponentEnabledSetting(componentName, 1, 1);
                    }
                }
                // Set in every mode other than 0 and 1, even when the sync was skipped, so it
                // marks the attempt as finished rather than the locales as applied.
                AppDelegate.localesSynced = true;
                break;
        }
    }
}
