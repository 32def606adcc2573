/*
 * Checks under Robolectric that the measurement wrapper passes each coroutine call, with its
 * arguments, to the platform MeasurementManager and completes, and that MeasurementCallback's
 * other kinds give the results asserted below. setUp registers the recording MeasurementService as
 * the app's measurement system service before kind 0 of MeasurementCallback makes the controller
 * from the app. await drives one Kotlin suspend function to completion from Java. The assertions
 * then read the calls the stub recorded, in the order they were made.
 */
package measurement;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adservices.MeasurementService;
import android.adservices.measurement.*;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import java.time.Instant;
import java.util.*;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import storage.FailureEvent;
import storage.ResourceOwner;

@RunWith(RobolectricTestRunner.class)
public class MeasurementControllerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MeasurementService platform = new MeasurementService(app);
    /**
     * a and b are reused as source, trigger, destination and origin URIs, so the recorded
     * arguments can be matched by equality.
     */
    private final Uri a = Uri.parse("https://ads.test/a"), b = Uri.parse("https://ads.test/b");
    private final KeyEvent click = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
    private MeasurementController controller;

    @Before
    public void setUp() {
        // Must run before the controller is made, so that a measurement service lookup on the app
        // returns the recording stub and not Robolectric's default.
        shadowOf(app).setSystemService(MeasurementManager.MEASUREMENT_SERVICE, platform);
        controller = (MeasurementController) new MeasurementCallback(0, app).invoke(app);
    }

    /**
     * A suspend function takes its Continuation as its last argument; runBlocking supplies it,
     * blocks until the call resumes, and returns its value or rethrows its exception.
     */
    private static Object await(Function1<Continuation, Object> call) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> call.invoke((Continuation) c));
    }

    @Test
    public void callsReachThePlatformWithTheirArgumentsAndComplete() throws Exception {
        assertEquals(platform.status, await(c -> controller.getMeasurementApiStatus(c)));
        // A Kotlin suspend function declared to return Unit hands Unit.INSTANCE back to Java when
        // it completes.
        assertSame(Unit.INSTANCE, await(c -> controller.registerSource(a, click, c)));
        // The expected list below records this single request as two registerSource calls, a then
        // b, each with the same click.
        assertSame(Unit.INSTANCE, await(c -> controller.registerSources(new SourceRegistrationRequest(List.of(a, b), click), c)));
        await(c -> controller.registerTrigger(b, c));
        List<WebSourceParams> sources = List.of(new WebSourceParams.Builder(a).build());
        Uri shop = Uri.parse("android-app://com.shop");
        // The last two arguments are null, and the expected platform request sets only the input
        // event and app destination, so those nulls must leave the builder fields unset.
        await(c -> controller.registerWebSource(new WebSourceRequest(sources, b, click, shop, null, null), c));
        List<WebTriggerParams> triggers = List.of(new WebTriggerParams.Builder(a).build());
        await(c -> controller.registerWebTrigger(new WebTriggerRequest(triggers, b), c));
        Instant start = Instant.ofEpochSecond(1000), end = Instant.ofEpochSecond(2000);
        await(c -> controller.deleteRegistrations(new DeletionRequest(1, 1, start, end, List.of(a), List.of(b)), c));

        // Index 7 is the deletion: it follows the status call, the three registerSource calls, the
        // trigger, the web source and the web trigger. Removing it lets the rest of the list be
        // compared whole, and its request is checked through its getters.
        var deletion = (android.adservices.measurement.DeletionRequest) platform.calls.remove(7).get(1);
        assertEquals(List.of(1, 1, start, end, List.of(a), List.of(b)), List.of(deletion.getDeletionMode(),
                deletion.getMatchBehavior(), deletion.getStart(), deletion.getEnd(), deletion.getDomainUris(), deletion.getOriginUris()));
        // The stub appends each call as it is made, so this comparison also checks the order of
        // the calls.
        assertEquals(List.of(List.of("getMeasurementApiStatus"), List.of("registerSource", a, click),
                List.of("registerSource", a, click), List.of("registerSource", b, click), List.of("registerTrigger", b),
                List.of("registerWebSource", new WebSourceRegistrationRequest.Builder(sources, b).setInputEvent(click).setAppDestination(shop).build()),
                List.of("registerWebTrigger", new WebTriggerRegistrationRequest.Builder(triggers, b).build())), platform.calls);
    }

    @Test
    public void aPlatformErrorReachesTheCaller() {
        // Set before any call; the stub reads it on each call, so every reply is an error.
        platform.failure = new IllegalStateException("down");
        List<Function1<Continuation, Object>> calls = List.of(c -> controller.registerTrigger(a, c),
                c -> controller.registerSources(new SourceRegistrationRequest(List.of(a, b), null), c));
        for (Function1<Continuation, Object> call : calls) {
            // The same IllegalStateException type and message must come out of runBlocking,
            // showing the platform error is not wrapped on its way to the caller.
            assertEquals("down", assertThrows(IllegalStateException.class, () -> await(call)).getMessage());
        }
    }

    @Test
    public void otherKindsDoWhatTheirCommentsSay() {
        // Kind 1: does the package resolve a Custom Tabs service
        ComponentName tabs = new ComponentName("com.browser", "com.browser.Tabs");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(tabs);
        // Only com.browser gets a service with the Custom Tabs action, so com.other is expected to
        // resolve nothing.
        shadowOf(app.getPackageManager()).addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        MeasurementCallback tabsCheck = new MeasurementCallback(1, app.getPackageManager());
        assertEquals(List.of(true, false), List.of(tabsCheck.invoke("com.browser"), tabsCheck.invoke("com.other")));

        // Kind 2: a failure is sent; the resource is closed only once it was made
        List<String> closed = new ArrayList<>();
        ResourceOwner owner = new ResourceOwner(() -> () -> closed.add("closed"));
        Throwable failure = new RuntimeException();
        // The resource has not been made yet, so a failure must be sent as a FailureEvent without
        // closing anything.
        new MeasurementCallback(2, owner).invoke(failure);
        assertSame(failure, ((FailureEvent) owner.events.sent.get(0)).error);
        assertTrue(closed.isEmpty());
        // Forces the resource to be made, so the next invoke has something to close.
        owner.resource.getValue();
        // A null throwable sends no event (sent stays at 1) but closes the resource that now
        // exists.
        new MeasurementCallback(2, owner).invoke(null);
        assertEquals(List.of(1, List.of("closed")), List.of(owner.events.sent.size(), closed));

        // Other kinds: is the entry view's transition name among the names
        View view = new View(app);
        view.setTransitionName("hero");
        MeasurementCallback named = new MeasurementCallback(3, List.of("hero", "card"));
        Object hero = named.invoke(Map.entry("k", view));
        // Renaming the same view flips the answer, so the transition name is read at each invoke,
        // not when the callback is built.
        view.setTransitionName("other");
        assertEquals(List.of(true, false), List.of(hero, named.invoke(Map.entry("k", view))));
    }
}
