/*
 * Singleton logger that routes LogRecords to handlers, each with its own minimum level. initialize
 * creates the instance with an empty handler map and ERROR as the lowest wanted level. On the
 * first call with a context it also sets up crash reporting: it remembers the previous default
 * exception handler, resolves a report endpoint, starts CrashReporter when the endpoint looks like
 * a URL, installs ExceptionCatcher, and loads handlers from a raw JSON resource. The static
 * helpers go through log, which checks the enabled flag and minLevel, builds a record and
 * dispatches it. Built from ConnectionSettings or through its setters, the same fields hold TLS
 * and cipher data instead.
 */
package app.logging;

import android.content.Context;
import android.content.res.Resources;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.CrashReporter;
import net.ConnectionSettings;
import net.TlsProtocol;
import app.preference.PreferenceHelper;

public final class Logger {
    public static Logger instance;

    /**
     * In the singleton this stays false until readLogHandlers runs, so log and dispatch drop
     * everything logged before a context is given. In the connection role it holds the TLS flag
     * that gates the setters.
     */
    public boolean enabled;

    /**
     * In the logging role, a HashMap from LogHandler to LogLevel, which dispatch, putHandler and
     * ExceptionCatcher cast to. In the connection role, the cipher suite strings.
     */
    public Object handlers;

    /**
     * In the logging role, the lowest level among registered handlers, starting at ERROR; log
     * skips anything below it. Otherwise, the TLS version strings.
     */
    public Serializable minLevel;

    /**
     * Set after the first initialize with a context, so later calls skip setup.
     */
    public boolean initialized;

    public Logger(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A handler gets the record when its level's ordinal is at most the record's. Example: a WARN
     * handler gets ERROR and FATAL records but not INFO. Handlers mapped to null are skipped.
     * Synchronized on the same lock as putHandler, so the map is not changed mid-loop.
     */
    public synchronized void dispatch(LogRecord logRecord) {
        if (!this.enabled) {
            return;
        }
        for (LogHandler logHandler : (Set<LogHandler>) ((HashMap) this.handlers).keySet()) {
            LogLevel logLevel = (LogLevel) ((HashMap) this.handlers).get(logHandler);
            if (logLevel != null) {
                int ordinal = logLevel.ordinal();
                // A null level becomes INFO, written onto the record.
                if (logRecord.level == null) {
                    logRecord.level = LogLevel.INFO;
                }
                if (ordinal <= logRecord.level.ordinal()) {
                    logHandler.onLog(logRecord);
                }
            }
        }
    }

    /**
     * Turns a level name, ignoring case and outer spaces, into a LogLevel. The switch matches on
     * the hash code and each case confirms with equals. Names not listed, including "trace" and
     * "warn", fall back to DEBUG; only "warning" gives WARN. Example: " Error " becomes "error",
     * then index 2, then ERROR.
     */
    public synchronized void addHandler(LogHandler logHandler, String str) {
        char index;
        String lowerCase = str.toLowerCase().trim();
        switch (lowerCase.hashCode()) {
            case 3237038:
                if (lowerCase.equals("info")) {
                    index = 0;
                    break;
                }
                // 65535 marks no match; the ternary below turns it into DEBUG.
                index = 65535;
                break;
            case 95458899:
                if (lowerCase.equals("debug")) {
                    index = 1;
                    break;
                }
                index = 65535;
                break;
            case 96784904:
                if (lowerCase.equals("error")) {
                    index = 2;
                    break;
                }
                index = 65535;
                break;
            case 97203460:
                if (lowerCase.equals("fatal")) {
                    index = 3;
                    break;
                }
                index = 65535;
                break;
            case 1124446108:
                if (lowerCase.equals("warning")) {
                    index = 4;
                    break;
                }
                index = 65535;
                break;
            default:
                index = 65535;
                break;
        }
        // Indexes 0 to 4 map to INFO, DEBUG, ERROR, FATAL and WARN; anything else maps to DEBUG.
        putHandler(logHandler, index != 0 ? index != 1 ? index != 2 ? index != 3 ? index != 4 ? LogLevel.DEBUG : LogLevel.WARN : LogLevel.FATAL : LogLevel.ERROR : LogLevel.DEBUG : LogLevel.INFO);
    }

    /**
     * minLevel can only go down. Example: it starts at ERROR, and adding a DEBUG handler lowers it
     * to DEBUG. Registering the same handler again replaces its level.
     */
    public synchronized void putHandler(LogHandler logHandler, LogLevel logLevel) {
        if (logLevel.ordinal() < ((LogLevel) this.minLevel).ordinal()) {
            this.minLevel = logLevel;
        }
        ((HashMap) this.handlers).put(logHandler, logLevel);
    }

    /**
     * Filters by minLevel before building a record, so records no handler wants are never built.
     * The last Throwable among the arguments becomes the record's throwable, e.g. warn("x", e)
     * attaches e.
     */
    public void log(LogLevel logLevel, LogExtras logExtras, String str, Object... objArr) {
        if (this.enabled && logLevel.ordinal() >= ((LogLevel) this.minLevel).ordinal()) {
            LogRecord logRecord = new LogRecord();
            logRecord.level = logLevel;
            logRecord.message = str;
            logRecord.args = objArr;
            logRecord.extras = logExtras;
            logRecord.timestamp = new Date().getTime();
            for (Object obj : objArr) {
                if (obj instanceof Throwable) {
                    logRecord.throwable = (Throwable) obj;
                }
            }
            dispatch(logRecord);
        }
    }

    /**
     * Turns logging on first, even if loading fails. It reads the raw resource log_handlers as a
     * JSON object whose "logHandlers" array holds logHandlerClass and logLevel entries. Each class
     * needs a public constructor that takes a Context. A caught exception stops the loop, but
     * handlers already added stay registered.
     */
    public synchronized void readLogHandlers(Context context) {
        this.enabled = true;
        String packageName = context.getPackageName();
        StringBuilder builder = new StringBuilder();
        try {
            // getIdentifier returns 0 for a missing resource, and openRawResource then throws
            // Resources.NotFoundException, which is caught below.
            int identifier = context.getResources().getIdentifier("log_handlers", "raw", packageName);
            InputStream openRawResource = context.getResources().openRawResource(identifier);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(openRawResource, "UTF-8"), 8);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                builder.append(readLine);
                // readLine strips line endings, so they are put back.
                builder.append('\n');
            }
            bufferedReader.close();
            String content = builder.toString();
            // An empty resource registers nothing. A non-empty one without "logHandlers" throws
            // JSONException.
            if (!content.isEmpty()) {
                JSONArray jSONArray = new JSONObject(content).getJSONArray("logHandlers");
                if (jSONArray != null && jSONArray.length() > 0) {
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject jSONObject = jSONArray.getJSONObject(i);
                        String string = jSONObject.getString("logHandlerClass");
                        String string2 = jSONObject.getString("logLevel");
                        Object newInstance = Class.forName(string).getConstructor(Context.class).newInstance(context);
                        if (newInstance instanceof LogHandler) {
                            addHandler((LogHandler) newInstance, string2);
                        } else {
                            // A class that is not a LogHandler is logged and skipped, and the loop
                            // goes on.
                            Log.e("SeldaNix", string + ", used in log_handlers.json as a handler, is not a subClass of LogHandler");
                        }
                    }
                }
            }
        } catch (Resources.NotFoundException | FileNotFoundException | UnsupportedEncodingException | JSONException | ClassNotFoundException | InstantiationException | IllegalAccessException | ClassCastException | NoSuchMethodException | InvocationTargetException e) {
            Log.e("SeldaNix", "Exception in readAndInitHandlers() ", e);
        } catch (IOException e) {
            Log.e("SeldaNix", "IOException in readAndInitHandlers() ", e);
        }
    }

    /**
     * Stores a copy of the suites in handlers. A disabled flag throws IllegalStateException before
     * the empty check runs.
     */
    public void setCipherSuites(String... strArr) {
        if (this.enabled) {
            if (strArr.length != 0) {
                this.handlers = strArr.clone();
                return;
            }
            throw new IllegalArgumentException("At least one cipher suite is required");
        }
        throw new IllegalStateException("no cipher suites for cleartext connections");
    }

    /**
     * Same checks as setCipherSuites, storing the copy in minLevel.
     */
    public void setTlsVersions(String... strArr) {
        if (this.enabled) {
            if (strArr.length != 0) {
                this.minLevel = strArr.clone();
                return;
            }
            throw new IllegalArgumentException("At least one TLS version is required");
        }
        throw new IllegalStateException("no TLS versions for cleartext connections");
    }

    /**
     * Converts each protocol to its name and passes the array to setTlsVersions.
     */
    public void setTlsVersionsFrom(TlsProtocol... protocols) {
        if (this.enabled) {
            String[] strArr = new String[protocols.length];
            for (int i = 0; i < protocols.length; i++) {
                strArr[i] = protocols[i].name;
            }
            setTlsVersions(strArr);
            return;
        }
        throw new IllegalStateException("no TLS versions for cleartext connections");
    }

    /**
     * Copies the connection settings into the shared fields in their connection role.
     */
    public Logger(ConnectionSettings settings) {
        this.enabled = settings.tls;
        this.handlers = settings.cipherSuites;
        this.minLevel = settings.tlsVersions;
        this.initialized = settings.supportsTlsExtensions;
    }

    public Logger() {
    }

    /**
     * Reads the application meta-data (flag 128 is PackageManager.GET_META_DATA). Any failure,
     * such as missing meta-data, is logged and leaves null; null or empty returns null. The value
     * is Base64-decoded, a decode failure leaving an empty array, and the result is cached in
     * preferences.
     */
    public static String loadDsnFromManifest(Context context) {
        String str = null;
        try {
            str = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData.getString("com.seldanix.sdk.cr");
        } catch (Exception e) {
            Log.e("SeldaNix", "Initializing Crash-Reporter failed.", e);
        }
        if (str == null || str.isEmpty()) {
            return null;
        }
        byte[] bArr = new byte[0];
        try {
            bArr = Base64.decode(str.getBytes("UTF-8"), 0);
        } catch (Exception ignored) {
        }
        String dsn = new String(bArr);
        // Caching lets initialize find it without reading and decoding the manifest again; apply
        // writes in the background.
        PreferenceHelper.getInstance(context).preferences.edit().putString("user_sentry_report_manifest_dsn", dsn).apply();
        return dsn;
    }

    /**
     * Without a context this makes a bare instance with no handlers. It stays disabled until
     * initialize gets a context.
     */
    public static Logger getInstance() {
        if (instance == null) {
            initialize(null);
        }
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            Logger logger = new Logger();
            logger.initialized = false;
            logger.handlers = new HashMap<>();
            logger.minLevel = LogLevel.ERROR;
            instance = logger;
        }
        if (!instance.initialized && context != null) {
            try {
                // Makes sure ExceptionCatcher.instance exists before it is read below and before
                // install.
                ExceptionCatcher.getInstance(context);
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                if (!(defaultUncaughtExceptionHandler instanceof ExceptionCatcher)) {
                    ExceptionCatcher.instance.previousHandler = defaultUncaughtExceptionHandler;
                }
                PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);
                // Lookup order: the user key, then the cached manifest value, then the manifest
                // itself.
                String string = preferenceHelper.preferences.getString("user_sentry_report_dsn", null);
                if (string == null || string.isEmpty()) {
                    PreferenceHelper manifestPreferenceHelper = PreferenceHelper.getInstance(context);
                    string = manifestPreferenceHelper.preferences.getString("user_sentry_report_manifest_dsn", null);
                    if (string == null || string.isEmpty()) {
                        string = loadDsnFromManifest(context);
                    }
                }
                if (string != null) {
                    // Only values starting with "http" are kept, so CrashReporter only receives
                    // URL-like strings.
                    string = string.startsWith("http") ? string : null;
                }
                if (string != null) {
                    CrashReporter.init(context, string);
                }
                ExceptionCatcher.install(context);
            } catch (Exception e) {
                Log.e("SeldaNix", "Error occurred while initializing SeldaNix", e);
            }
            instance.readLogHandlers(context);
            instance.initialized = true;
        }
    }

    /**
     * The arguments are format arguments, and any Throwable among them is also attached to the
     * record.
     */
    public static void debug(String str, Object... objArr) {
        getInstance().log(LogLevel.DEBUG, null, str, objArr);
    }

    public static void info(String str, Object... objArr) {
        getInstance().log(LogLevel.INFO, null, str, objArr);
    }

    public static void warn(String str, Object... objArr) {
        getInstance().log(LogLevel.WARN, null, str, objArr);
    }

    public static void debugExtras(String str, LogExtras logExtras) {
        getInstance().log(LogLevel.DEBUG, logExtras, str, new Object[0]);
    }

    public static void errorExtras(String str, LogExtras logExtras) {
        getInstance().log(LogLevel.ERROR, logExtras, str, new Object[0]);
    }

    public static void infoExtras(String str, LogExtras logExtras) {
        getInstance().log(LogLevel.INFO, logExtras, str, new Object[0]);
    }

    public static void warnExtras(String str, LogExtras logExtras) {
        getInstance().log(LogLevel.WARN, logExtras, str, new Object[0]);
    }

    public static void error(String str, Object... objArr) {
        getInstance().log(LogLevel.ERROR, null, str, objArr);
    }
}
