/*
 * Implements one-argument callbacks whose behaviour and payload type depend on kind. The branches
 * build a DefaultMeasurementController from a Context, test whether a package offers a Custom Tabs
 * service, handle completion for a resource owner, and match a view's transition name against a
 * list of names. The payload and the argument must have the types the chosen branch casts to, or
 * invoke throws ClassCastException.
 */
package measurement;

import kotlin.Unit;
import kotlin.UNINITIALIZED_VALUE;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import storage.ClosableResource;
import storage.FailureEvent;
import storage.ResourceOwner;

import android.adservices.measurement.MeasurementManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import java.util.Map;

public final class MeasurementCallback extends Lambda implements Function1 {
    public final int kind;
    public final Object payload;

    public MeasurementCallback(int kind, Object payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // The argument is only null-checked. The Context actually used is the payload.
                Intrinsics.checkNotNullParameter((Context) obj, "it");
                Context context = (Context) this.payload;
                Intrinsics.checkNotNullParameter(context, "context");
                MeasurementManager mMeasurementManager = MeasurementManager.get(context);
                Intrinsics.checkNotNullExpressionValue(mMeasurementManager, "get(context)");
                return new DefaultMeasurementController(mMeasurementManager);
            case 1:
                String it = (String) obj;
                Intent intent = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(it);
                Intrinsics.checkNotNullExpressionValue(intent, "Intent(CustomTabsService\u2026          .setPackage(it)");
                // The result is true when PackageManager resolves a service for the Custom Tabs
                // action in that package, and false when it finds none.
                return Boolean.valueOf(((PackageManager) this.payload).resolveService(intent, 0) != null);
            case 2:
                Throwable th = (Throwable) obj;
                ResourceOwner owner = (ResourceOwner) this.payload;
                // A null throwable means normal completion: no FailureEvent is sent, but the
                // resource is still closed below.
                if (th != null) {
                    owner.events.send(new FailureEvent(th));
                }
                // Close the resource only if it was ever created
                if (owner.resource.cachedValue != UNINITIALIZED_VALUE.INSTANCE) {
                    ((ClosableResource) owner.resource.getValue()).close();
                }
                return Unit.INSTANCE;
            default:
                // The entry's value must be a View. The result is whether its transition name
                // appears among the payload names.
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "entry");
                Iterable names = (Iterable) this.payload;
                View view = (View) entry.getValue();
                return CollectionsKt.contains(names, view.getTransitionName());
        }
    }
}
