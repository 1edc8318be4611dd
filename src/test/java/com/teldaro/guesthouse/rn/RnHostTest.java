/*
 * Base for the Robolectric tests that drive MainActivity. start builds the activity with a given
 * launch intent and keeps its controller in host, and subclasses then reach its native modules by
 * name. takeEvents reads and then clears the RCTDeviceEventEmitter's recorded events, so each
 * assertOneEvent or assertNoEvent sees only what arrived since the previous check. js builds the
 * expected payloads, which are compared as Java maps.
 */
package com.teldaro.guesthouse.rn;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.EmittedEvent;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;
import com.teldaro.guesthouse.MainActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.List;

/**
 * Starts MainActivity as the app starts and plays JS's part through the React Native stand-in.
 * The host is destroyed after each test so that its modules leave the process-wide EventBus.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RnHostTest {

    /**
     * Null until start and after stop. Calling start twice without stop replaces it and leaves the
     * earlier activity undestroyed.
     */
    protected ActivityController<MainActivity> host;

    protected MainActivity start(Intent intent) {
        host = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return host.get();
    }

    protected MainActivity start() {
        return start(new Intent(app(), MainActivity.class));
    }

    @After
    public void stop() {
        // The null check lets a test call stop itself, as checkNowOrWhenJsOpens does, before JUnit
        // calls it again after the test.
        if (host != null) {
            // Torn down in the order Android uses: pause, stop, destroy.
            host.pause().stop().destroy();
            host = null;
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> T module(String name) {
        // The cast is unchecked. A module of another type fails only where the caller assigns it,
        // with a ClassCastException.
        return (T) host.get().getNativeModule(name);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A JS object: key, value, key, value... (String, Integer or Boolean values). */
    protected static WritableMap js(Object... keyValues) {
        WritableMap map = Arguments.createMap();
        // Arguments go in pairs; an odd count throws ArrayIndexOutOfBoundsException when reading
        // the last key's value.
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else {
                // Strings and null both land here, since casting null to String succeeds, so
                // js("basecolor", null) sends a JS null.
                map.putString(key, (String) value);
            }
        }
        return map;
    }

    /** The events JS received since the last look. */
    private List<EmittedEvent> takeEvents() {
        RCTDeviceEventEmitter emitter = host.get().getReactContext().getJSModule(RCTDeviceEventEmitter.class);
        List<EmittedEvent> events = emitter.getEmittedEvents();
        emitter.clearEmittedEvents();
        return events;
    }

    protected void assertOneEvent(String name, ReadableMap payload) {
        List<EmittedEvent> events = takeEvents();
        // The event list is the failure message, so a wrong count shows what was actually sent.
        assertEquals(events.toString(), 1, events.size());
        assertEquals(name, events.get(0).name);
        // Comparing the toHashMap results ignores key order and compares values as Java String,
        // Integer and Boolean objects.
        assertEquals(payload.toHashMap(), ((ReadableMap) events.get(0).data).toHashMap());
    }

    protected void assertNoEvent() {
        assertEquals(Collections.emptyList(), takeEvents());
    }
}
