/*
 * Implements HostnameVerifier by answering true for every host and session, so the name check
 * never rejects a connection.
 */
package app.logging;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Accepts every host name: used when the DSN says verify_ssl=0.
 */
public final class AllowAllHostnameVerifier implements HostnameVerifier {
    @Override // javax.net.ssl.HostnameVerifier
    public final boolean verify(String hostname, SSLSession session) {
        return true;
    }
}
