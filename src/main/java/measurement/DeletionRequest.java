/*
 * Holds the settings of a measurement deletion in plain fields and turns them into the platform's
 * DeletionRequest only when asked.
 */
package measurement;

import android.net.Uri;

import java.time.Instant;
import java.util.List;

/**
 * Which registrations deleteRegistrations removes, as the platform's DeletionRequest takes them.
 */
public final class DeletionRequest {
    public final int deletionMode;
    public final int matchBehavior;
    public final Instant start;
    public final Instant end;
    public final List<Uri> domainUris;
    public final List<Uri> originUris;

    public DeletionRequest(int deletionMode, int matchBehavior, Instant start, Instant end, List<Uri> domainUris, List<Uri> originUris) {
        this.deletionMode = deletionMode;
        this.matchBehavior = matchBehavior;
        this.start = start;
        this.end = end;
        this.domainUris = domainUris;
        this.originUris = originUris;
    }

    /**
     * Builds a new platform object on every call, passing each field to the platform Builder
     * unchanged.
     */
    public final android.adservices.measurement.DeletionRequest toPlatform() {
        return new android.adservices.measurement.DeletionRequest.Builder().setDeletionMode(deletionMode)
                .setMatchBehavior(matchBehavior).setStart(start).setEnd(end).setDomainUris(domainUris)
                .setOriginUris(originUris).build();
    }
}
