package app.dialog;

import static android.content.DialogInterface.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import app.action.Action;
import app.action.ActionType;
import app.event.EventParams;
import app.tracking.EventTracker;
import app.util.AppContext;
import com.seldanix.sdk.Constants;
import com.seldanix.sdk.R;
import com.seldanix.sdk.activities.*;
import com.seldanix.sdk.task.SeldaNixAsyncTask;
import com.seldanix.sdk.task.TaskManager;
import java.util.concurrent.CountDownLatch;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;
import server.LocalServer;
import testing.TestHost;
import tasks.ActionTask;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    Application app;
    LocalServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        server = TestHost.serverFor(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper, the SDK's task thread, then the main looper again do their work. */
    void settle() throws Exception {
        idle();
        CountDownLatch done = new CountDownLatch(1);
        TaskManager.getInstance(app).asyncTask(new SeldaNixAsyncTask() {
            public void run(Context c) {
                done.countDown();
            }
        });
        done.await();
        idle();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** A message's DIALOG action opens the popup; its title, message, buttons and input labels all share the hidden key. */
    PopupDialogActivity popup(String shared) throws Exception {
        EventParams pack = new EventParams();
        pack.put(Constants.a(""), shared);
        new ActionTask(1, new Action(ActionType.DIALOG, pack)).run(app);
        PopupDialogActivity activity = start(PopupDialogActivity.class, shadowOf(app).getNextStartedActivity());
        assertSame(activity.b, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(shared, shadowOf(activity.b).getTitle().toString());
        assertEquals(shared, shadowOf(activity.b).getMessage().toString());
        return activity;
    }

    int events() {
        try (Cursor c = EventTracker.getInstance(app).getReadableDatabase().rawQuery("SELECT * FROM events", null)) {
            return c.getCount();
        }
    }

    @Test
    public void aPopupShowsItsMessageAndAButtonSendsItsEventRunsItsActionAndCloses() throws Exception {
        String buttons = "[{\"name\":\"Open\",\"action\":{\"type\":\"URL\",\"url\":\"https://example.com/p\"}},"
                + "{\"name\":\"Again\",\"action\":{\"type\":\"DIALOG\"}},{\"name\":\"Later\",\"action\":{\"type\":\"APP\"}}]";
        PopupDialogActivity popup = popup(buttons);
        AlertDialog dialog = popup.b;
        assertEquals("Open", dialog.getButton(BUTTON_NEGATIVE).getText());
        assertEquals("Later", dialog.getButton(BUTTON_POSITIVE).getText()); // a DIALOG button is left out
        // Both input fields, labelled with the shared value
        assertTrue(popup.c);
        assertEquals(buttons, ((TextView) ((ViewGroup) popup.e.getParent()).getChildAt(2)).getText().toString());
        popup.d.setText("Ann");
        popup.e.setText("Bo");

        dialog.getButton(BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(popup.isFinishing());
        assertFalse(dialog.isShowing() || PopupDialogActivity.h);
        assertEquals("https://example.com/p", shadowOf(app).getNextStartedActivity().getDataString());
        // The fields' values share their label's key: the second wins
        JSONObject sent = new JSONObject(server.requests.get(0).body).getJSONObject("params");
        assertEquals("Bo", sent.getString(buttons));
        assertEquals(2, sent.length());
        assertEquals(1, events());
    }

    @Test
    public void withoutButtonsItOffersCloseAndCancellingFinishes() throws Exception {
        PopupDialogActivity popup = popup("Hello");
        assertEquals("Close", popup.b.getButton(BUTTON_NEGATIVE).getText());
        assertTrue(popup.c);
        popup.b.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(popup.isFinishing());
        assertFalse(PopupDialogActivity.h);

        // An empty text: no input fields
        popup = popup("");
        assertFalse(popup.c);
        popup.b.cancel();
        idle();
        assertTrue(popup.isFinishing());
        assertEquals(0, events());
    }

    RequestAccessDialogActivity access(String html) throws Exception {
        Intent intent = new Intent(app, RequestAccessDialogActivity.class).putExtra("content", html)
                .putExtra("title", "Location").putExtra("ok", "Allow");
        return start(RequestAccessDialogActivity.class, intent);
    }

    @Test
    public void theRequestAccessDialogShowsItsContentAndGivesItsResult() throws Exception {
        access("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        int[] views = {R.id.seldanixDialogOkBtn, R.id.seldanixDialogCancelBtn, R.id.seldanixCloseIV};
        for (int i = 0; i < 3; i++) {
            RequestAccessDialogActivity activity = access("<b>Share</b> your location");
            View view = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            assertEquals("Share your location", text(view, R.id.seldanixDialogContentTv));
            assertEquals("Location", text(view, R.id.seldanixDialogTitleTv));
            assertEquals("Allow", text(view, R.id.seldanixDialogOkBtn));
            assertEquals("Cancel", text(view, R.id.seldanixDialogCancelBtn));
            view.findViewById(views[i]).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(1 - i, shadowOf(activity).getResultIntent().getIntExtra("result", 9));
        }
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theWebViewKeepsItsLinksAndItsPageReachesTheBridge() throws Exception {
        WebviewActivity activity = start(WebviewActivity.class,
                new Intent(app, WebviewActivity.class).putExtra("url", "https://example.com/a"));
        WebView web = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/b"));
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());

        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof JsResultBridge);
    }
}
