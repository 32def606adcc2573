/*
 * Receives payloads stored by mode and notices of compressed assets.
 */
package core;

import java.io.Serializable;

public interface EventStore {
    void store(int mode, Serializable payload);
    void onCompressedAsset();
}
