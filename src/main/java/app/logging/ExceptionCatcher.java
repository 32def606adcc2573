/*
 * Sets itself up as the process-wide default uncaught-exception handler. A lazily created
 * singleton remembers the default handler that was there before, then puts itself in its place, so
 * crashes reach uncaughtException first. Each crash is sampled against a report rate kept in
 * preferences. A sampled crash becomes a FATAL LogRecord in reportException and goes out through
 * the Logger's handlers, flagged by whether any stack frame is in the two listed package prefixes.
 * Every branch then hands the crash to the remembered previous handler, so normal crash handling
 * still runs.
 */
package app.logging;

import android.content.Context;
import android.util.Log;

import com.seldanix.sdk.Constants;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import messages.MessageFormatter;
import app.preference.PreferenceHelper;
import strings.StringJoin;
import text.StringBuilders;

public final class ExceptionCatcher implements Thread.UncaughtExceptionHandler {

    /**
     * Volatile so that the double-checked lock in getInstance hands a fully built object to other
     * threads.
     */
    public static volatile ExceptionCatcher instance;

    /**
     * getInstance stores the application context here, not the caller's context.
     */
    public final Context context;

    /**
     * Set only when the current default is not an ExceptionCatcher, so the catcher never forwards
     * to itself; each path in uncaughtException ends by calling it.
     */
    public Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionCatcher(Context context) {
        this.context = context;
    }

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two racing threads from both creating one.
     */
    public static ExceptionCatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (ExceptionCatcher.class) {
                if (instance == null) {
                    instance = new ExceptionCatcher(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Saves the previous default only while previousHandler is still null, then installs the
     * singleton unless an ExceptionCatcher already is the default. Repeat calls therefore neither
     * overwrite the saved handler nor chain catchers.
     */
    public static void install(Context context) {
        // Reads instance before getInstance runs, so the singleton must already exist;
        // Logger.initialize creates it before calling here.
        if (instance.previousHandler == null) {
            getInstance(context);
            Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            if (!(defaultUncaughtExceptionHandler instanceof ExceptionCatcher)) {
                instance.previousHandler = defaultUncaughtExceptionHandler;
            }
        }
        Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler2 = Thread.getDefaultUncaughtExceptionHandler();
        if (!(defaultUncaughtExceptionHandler2 instanceof ExceptionCatcher)) {
            Thread.setDefaultUncaughtExceptionHandler(getInstance(context));
        }
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this.context);
        // When the key is unset the default is 100, which reports every crash.
        int reportRate = preferenceHelper.preferences.getInt(Constants.resolve(""), 100);
        // Example: rate 100 always reports, and rate 0 or below never does. With rate 30, a crash
        // is reported when a draw from 0 to 99 is at most 30.
        if ((reportRate > 0 && reportRate != 100 && new Random(System.currentTimeMillis()).nextInt(100) <= reportRate) || reportRate == 100) {
            StackTraceElement[] stackTrace = th.getStackTrace();
            int i = 0;
            // The first frame whose class starts with either prefix marks the crash as SDK-related
            // and ends the scan.
            while (i < stackTrace.length) {
                String className = stackTrace[i].getClassName();
                if (className.startsWith("com.seldanix.sdk.") || className.startsWith("com.evernote.android.job.")) {
                    reportException(th, true);
                    Logger.debug("exception is related to seldanix, sending it with seldanix tag");
                    this.previousHandler.uncaughtException(thread, th);
                    return;
                }
                i++;
            }
            // No frame matched, so the report goes out with the flag false.
            reportException(th, false);
            Logger.debug("exception is NOT related to seldanix.");
            this.previousHandler.uncaughtException(thread, th);
            return;
        }
        // The rate ruled this crash out, so only a debug line is written before forwarding.
        Logger.debug(MessageFormatter.format(reportRate, "Report rate is set to ", " . This error log will not send to server."));
        this.previousHandler.uncaughtException(thread, th);
    }

    /**
     * Builds a title from the exception's simple name and the chosen frame's file and line, and a
     * message from the exception text or class name plus the frame location. It then dispatches
     * them at FATAL.
     */
    public final void reportException(Throwable th, boolean relatedToSdk) {
        // The cast assumes handlers still holds the HashMap that Logger.initialize put there.
        Log.d("SeldaNix", "Exception caught " + ((HashMap) Logger.getInstance().handlers).keySet().size());
        Log.wtf("SeldaNix", "Exception caught ", th);
        // Makes sure the Logger exists and is set up with this context before dispatch; once it is
        // initialized this does nothing.
        Logger.initialize(this.context);
        StackTraceElement[] stackTrace = th.getStackTrace();
        StackTraceElement stackTraceElement;
        int i = 0;
        // Report the first frame outside the framework and logging classes, else the top frame.
        while (true) {
            if (i >= stackTrace.length) {
                // Every frame is a framework class, so the top frame is used; an empty trace
                // leaves null.
                stackTraceElement = stackTrace.length > 0 ? stackTrace[0] : null;
                break;
            }
            StackTraceElement candidate = stackTrace[i];
            String className = candidate.getClassName();
            if (!isFrameworkClass(className)) {
                stackTraceElement = candidate;
                break;
            }
            i++;
        }
        String simpleName = th.getClass().getSimpleName();
        if (th.getStackTrace().length > 0) {
            simpleName = simpleName + ": " + stackTraceElement.getFileName() + "." + stackTraceElement.getLineNumber();
        }
        String message;
        if (th.getMessage() != null) {
            message = th.getMessage();
            if (stackTraceElement != null) {
                // With a message present, the location adds class, method and line number, ending
                // with " | ".
                StringBuilder builder = StringBuilders.of(message, "\n");
                builder.append(": ");
                builder.append(stackTraceElement.getClassName());
                builder.append(".");
                builder.append(stackTraceElement.getMethodName());
                builder.append(":");
                builder.append(stackTraceElement.getLineNumber());
                builder.append(" | ");
                message = builder.toString();
            }
        } else {
            // With no message, the full class name is used and the location leaves out the line
            // number.
            message = th.getClass().getName();
            if (stackTraceElement != null) {
                StringBuilder builder = StringBuilders.of(message, "\n");
                builder.append(": ");
                builder.append(stackTraceElement.getClassName());
                builder.append(".");
                builder.append(stackTraceElement.getMethodName());
                message = builder.toString();
            }
        }
        // Setting formatted here makes LogRecord.getFormattedMessage return this title instead of
        // building one.
        LogRecord logRecord = new LogRecord();
        logRecord.formatted = simpleName;
        logRecord.message = StringJoin.concat(message, "\n -- SeldaNix ExceptionCatcher -- ");
        logRecord.throwable = th;
        logRecord.timestamp = new Date().getTime();
        logRecord.sdkRelated = relatedToSdk;
        Logger logger = Logger.getInstance();
        // FATAL has the highest ordinal, so dispatch passes it to every handler that has a level.
        logRecord.level = LogLevel.FATAL;
        logger.dispatch(logRecord);
    }

    /**
     * Prefix test; reportException picks the first frame that fails it.
     */
    private static boolean isFrameworkClass(String str) {
        return str.startsWith("android.") || str.startsWith("java.") || str.startsWith("dalvik.") || str.startsWith("com.android.") || str.startsWith("com.seldanix.sdk.internal.log.");
    }
}
