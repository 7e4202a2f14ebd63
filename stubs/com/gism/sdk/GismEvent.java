// Stand-in for an event of the UC Gism SDK (what GismEventBuilder builds for GismSDK.onEvent): not the real SDK;
// it holds the event name and the values given to the builder.
package com.gism.sdk;

import java.util.Map;

public class GismEvent {
    private final String name;
    private final Map<String, Object> values;

    GismEvent(String name, Map<String, Object> values) {
        this.name = name;
        this.values = values;
    }

    @Override
    public String toString() {
        return name + " " + values;
    }
}
