/*
 * Mutable holder with no defaults: fields start false or null until assigned.
 */
package net;

/**
 * A TLS connection spec's settings.
 */
public final class ConnectionSettings {
    public boolean tls;
    public String[] cipherSuites;
    public String[] tlsVersions;
    public boolean supportsTlsExtensions;
}
