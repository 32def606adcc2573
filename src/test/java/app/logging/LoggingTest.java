/*
 * Exercises the logger and its uncaught-exception catcher under Robolectric: initialization from
 * the app's shipped handler resource, dispatch to handlers by minimum level, level-name parsing,
 * crash reporting with hand-off to the previous default handler, and the connection checks reached
 * through Logger. Each test starts with cleared Logger and ExceptionCatcher singletons and a
 * default handler that only records what it receives. So a catcher installed by initialize wraps
 * that recorder, and passedOn shows what it forwarded after reporting.
 */
package app.logging;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContextWrapper;

import app.preference.PreferenceHelper;
import com.seldanix.sdk.Constants;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import net.ConnectionSettings;
import net.TlsProtocol;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {
    /**
     * Filled by handlers the tests register as records::add; JUnit builds a new test object per
     * method, so each test starts with an empty list.
     */
    final List<LogRecord> records = new ArrayList<>();
    /**
     * Throwables that reached the recorder installed in setUp, which is what the catcher forwards
     * after reporting.
     */
    final List<Throwable> passedOn = new ArrayList<>();
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clearing both singletons makes the next getInstance or initialize build fresh ones, so
        // handlers and an installed catcher do not carry over between tests.
        Logger.instance = null;
        ExceptionCatcher.instance = null;
        // Set before any initialize call, so a catcher installed later finds this recorder as the
        // handler to pass exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
    }

    HashMap<LogHandler, LogLevel> handlers() {
        // The handler is the key and its registered level the value, so tests can look up the
        // level a given handler got.
        return (HashMap<LogHandler, LogLevel>) Logger.getInstance().handlers;
    }

    @Test
    public void initializeReadsShippedHandlersAndDispatchesByLevel() {
        Logger.initialize(app);
        HashMap<String, LogLevel> shipped = new HashMap<>();
        handlers().forEach((h, l) -> shipped.put(h.getClass().getSimpleName(), l));
        assertEquals(LogLevel.DEBUG, shipped.get("LogcatHandler"));
        assertEquals(LogLevel.FATAL, shipped.get("CrashReportHandler"));

        // A handler added at "info" gets INFO and above, so of the four calls below the debug one
        // is dropped and three records arrive.
        Logger.getInstance().addHandler(records::add, "info");
        Logger.debug("hidden");
        Logger.info("shown %d", 1);
        Logger.info("upload at 100%");
        // The LogExtras key/value pair ends up in the record's extras bundle, read back below as
        // "v".
        Logger.errorExtras("error", new LogExtras("k", "v"));
        assertEquals(3, records.size());
        assertEquals("shown 1", records.get(0).formatMessage());
        assertEquals("upload at 100%", records.get(1).formatMessage());
        assertEquals("v", records.get(2).extras.bundle.getString("k"));
    }

    @Test
    public void levelNamesMapToLevels() {
        Logger logger = Logger.getInstance();
        // "INFO " shows names are matched despite case and trailing space, "warning" gives WARN,
        // and an unrecognised name such as "verbose" falls back to DEBUG.
        String[] names = {"debug", "INFO ", "warning", "error", "fatal", "verbose"};
        LogLevel[] levels = {LogLevel.DEBUG, LogLevel.INFO, LogLevel.WARN, LogLevel.ERROR, LogLevel.FATAL, LogLevel.DEBUG};
        for (int i = 0; i < names.length; i++) {
            // A new lambda per pass is a distinct map key, so each lookup sees only the level just
            // registered.
            LogHandler handler = records::add;
            logger.addHandler(handler, names[i]);
            assertEquals(names[i], levels[i], handlers().get(handler));
        }
    }

    @Test
    public void uncaughtExceptionsAreReportedAndPassedOn() {
        Logger.initialize(app);
        Logger.getInstance().addHandler(records::add, "fatal");
        Thread.UncaughtExceptionHandler catcher = Thread.getDefaultUncaughtExceptionHandler();
        // initialize installs the catcher as the process-wide default handler.
        assertTrue(catcher instanceof ExceptionCatcher);

        RuntimeException sdk = new RuntimeException("sdk");
        // Its only frame lies in the SDK package, which is what sets sdkRelated; the foreign
        // exception below has no such frame and gets false.
        sdk.setStackTrace(new StackTraceElement[] {new StackTraceElement("com.seldanix.sdk.X", "run", "X.java", 3)});
        catcher.uncaughtException(Thread.currentThread(), sdk);
        assertEquals(1, records.size());
        assertEquals(LogLevel.FATAL, records.get(0).level);
        assertTrue(records.get(0).sdkRelated);
        assertEquals(List.of(sdk), passedOn);

        // A % in the message (a URL-encoded space here) is no format
        IllegalStateException foreign = new IllegalStateException("app%20");
        catcher.uncaughtException(Thread.currentThread(), foreign);
        assertFalse(records.get(1).sdkRelated);
        // The report starts with the raw message, then a newline and ": ".
        assertTrue(records.get(1).message.startsWith("app%20\n: "));
        assertEquals(List.of(sdk, foreign), passedOn);

        // Not reported at a report rate of 0, but still passed on
        PreferenceHelper.getInstance(app).putInt(0, Constants.resolve(""));
        catcher.uncaughtException(Thread.currentThread(), foreign);
        assertEquals(2, records.size());
        assertEquals(List.of(sdk, foreign, foreign), passedOn);
    }

    @Test
    public void anAppWithoutTheHandlersResourceStillStartsLogging() {
        // Reporting another package name makes the shipped handlers resource lookup miss;
        // initialize must still mark itself initialized and leave the handler map empty instead of
        // failing.
        Logger.initialize(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.other.app";
            }
        });
        assertTrue(Logger.getInstance().initialized);
        assertTrue(handlers().isEmpty());
    }

    @Test
    public void connectionSpecRefusesWhatItsChecksRefuse() {
        ConnectionSettings settings = new ConnectionSettings();
        settings.tls = true;
        // With tls on, calling setTlsVersions or setCipherSuites with no values is refused with
        // IllegalArgumentException.
        Logger spec = new Logger(settings);
        assertThrows(IllegalArgumentException.class, () -> spec.setTlsVersions());
        assertThrows(IllegalArgumentException.class, () -> spec.setCipherSuites());

        // With settings left at their defaults, every TLS-version or cipher call is refused with
        // IllegalStateException, even with values that look valid.
        Logger cleartext = new Logger(new ConnectionSettings());
        assertThrows(IllegalStateException.class, () -> cleartext.setCipherSuites("A"));
        assertThrows(IllegalStateException.class, () -> cleartext.setTlsVersions("TLSv1.2"));
        assertThrows(IllegalStateException.class, () -> cleartext.setTlsVersionsFrom(TlsProtocol.TLS_1_2));
    }
}
