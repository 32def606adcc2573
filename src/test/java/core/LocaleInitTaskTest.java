/*
 * Tests the locale sync run at SDK start. Before each test the stored app-locales record file gets
 * "fr-FR,de", and the delegate registry and synced flag are cleared. LocaleInitTask copies the
 * stored locales into LocaleManager and enables the metadata holder component; it skips the copy
 * when the component is already enabled or LocaleManager already has locales. In every case shown
 * it ends with AppDelegate.localesSynced set and the component enabled.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.LocaleManager;
import android.content.ComponentName;
import android.os.LocaleList;

import com.seldanix.sdk.SeldaNix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.lang.ref.WeakReference;

import ui.AppDelegate;
import ui.AppDelegateImpl;

@RunWith(RobolectricTestRunner.class)
public class LocaleInitTaskTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocaleManager locales = app.getSystemService(LocaleManager.class);
    private final ComponentName holder = new ComponentName(app, "androidx.appcompat.app.AppLocalesMetadataHolderService");

    @Before
    public void storeLocales() throws Exception {
        AppDelegate.activeDelegates.clear();
        AppDelegate.localesSynced = false;
        try (OutputStream out = app.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0)) {
            out.write("<locales application_locales=\"fr-FR,de\"/>".getBytes());
        }
    }

    @Test
    public void startSyncsStoredLocalesAndWritesProfile() throws Exception {
        SeldaNix.initialize(app);
        assertEquals("fr-FR,de", locales.getApplicationLocales().toLanguageTags());
        // 1 is the platform's COMPONENT_ENABLED_STATE_ENABLED.
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(holder));
        assertTrue(AppDelegate.localesSynced);
        // The profile result is logged asynchronously, so the test polls up to 100 times at 50 ms,
        // about 5 seconds, for its log line.
        for (int i = 0; i < 100 && !profileResult(); i++) {
            Thread.sleep(50);
        }
        assertTrue(profileResult());
    }

    static boolean profileResult() {
        return ShadowLog.getLogsForTag("SeldaNix").stream().anyMatch(l -> l.msg.startsWith("Profile result "));
    }

    @Test
    public void syncKeepsEnabledComponentAndExistingAppLocales() {
        app.getPackageManager().setComponentEnabledSetting(holder, 1, 1);
        // The component is already enabled, so the stored fr-FR,de is not applied and the locales
        // stay empty.
        new LocaleInitTask(app, 2).run();
        assertTrue(locales.getApplicationLocales().isEmpty());
        assertTrue(AppDelegate.localesSynced);

        // Back to state 0 (default) with a live delegate and "it" already set: "it" is kept, yet
        // the component ends enabled.
        app.getPackageManager().setComponentEnabledSetting(holder, 0, 1);
        AppDelegateImpl delegate = new AppDelegateImpl();
        delegate.context = app;
        AppDelegate.activeDelegates.add(new WeakReference<>(delegate));
        locales.setApplicationLocales(LocaleList.forLanguageTags("it"));
        new LocaleInitTask(app, 2).run();
        assertEquals("it", locales.getApplicationLocales().toLanguageTags());
        assertEquals(1, app.getPackageManager().getComponentEnabledSetting(holder));
    }
}
