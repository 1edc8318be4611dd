// Stands in for React Native's DeviceEventManagerModule: only its RCTDeviceEventEmitter, which
// records each event sent to JS so that whoever plays JS can read it.
package com.facebook.react.modules.core;

import java.util.ArrayList;
import java.util.List;

public class DeviceEventManagerModule {

    /**
     * JS's DeviceEventEmitter. Each emitted event is kept in order until cleared.
     */
    public static class RCTDeviceEventEmitter {

        private final List<EmittedEvent> mEmittedEvents = new ArrayList<>();

        /**
         * Only records the event; React Native's emitter sends it to JS listeners.
         */
        public void emit(String eventName, Object data) {
            mEmittedEvents.add(new EmittedEvent(eventName, data));
        }

        /**
         * A copy of the events emitted so far, oldest first.
         */
        public List<EmittedEvent> getEmittedEvents() {
            return new ArrayList<>(mEmittedEvents);
        }

        public void clearEmittedEvents() {
            mEmittedEvents.clear();
        }
    }

    /**
     * One event as JS receives it: its name and its payload.
     */
    public static class EmittedEvent {
        public final String name;
        public final Object data;

        public EmittedEvent(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        @Override
        public String toString() {
            return name + " " + data;
        }
    }
}
