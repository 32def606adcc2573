/*
 * Holds an action type together with the parameter pack that the type's handler parses into a
 * runner.
 */
package app.action;

import app.event.EventParams;

/**
 * An action: its type and the pack its handler reads.
 */
public final class Action {
    public final ActionType type;
    public final EventParams params;

    public Action(ActionType type, EventParams params) {
        this.type = type;
        this.params = params;
    }
}
