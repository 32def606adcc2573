/*
 * Implements X509TrustManager with checks that never throw, so every client and server chain
 * passes.
 */
package app.logging;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts every certificate: used when the DSN says verify_ssl=0.
 */
public final class TrustAllManager implements X509TrustManager {
    @Override // javax.net.ssl.X509TrustManager
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override // javax.net.ssl.X509TrustManager
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override // javax.net.ssl.X509TrustManager
    public final X509Certificate[] getAcceptedIssuers() {
        // Reports no accepted issuers; the result is an empty array, never null.
        return new X509Certificate[0];
    }
}
