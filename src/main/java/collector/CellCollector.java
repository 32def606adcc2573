/*
 * A callback that receives each push message the SDK gets, as a Message whose getType tells its
 * kind.
 */
package collector;

import app.push.config.Message;

/**
 * Takes the push messages the SDK receives.
 */
public interface CellCollector {
    void onMessageReceived(Message message);
}
