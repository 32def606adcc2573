package ui;

import android.content.Context;

public class AppDelegateImpl extends AppDelegate {
    /** The context the delegate works in, or null. */
    public Context context;
}
