/*
 * Turns accelerometer readings into a screen orientation in quarter turns and tells one listener
 * when it changes. getInstance keeps a single object bound to the application context. Callers set
 * the listener and then call start and stop. Every tilted reading also updates the static
 * orientationDirection for other code to read.
 */
package com.teldaro.guesthouse.utils;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 重力感应：由加速度传感器算出手机方向（0/90/180/270 度），方向变化时回调监听者。
 * One shared instance; the listener is replaced, not added.
 */
public class ScreenRotateUtils implements SensorEventListener {

    private static ScreenRotateUtils instance;

    /**
     * Side the phone is tipped to at the last reading: 1 when the accelerometer x is positive
     * (left edge down, normal landscape), -1 otherwise (reverse landscape). The player's
     * autoFullscreen takes it as the x direction.
     */
    public static int orientationDirection;

    private SensorManager sensorManager;
    private Sensor sensor;
    private OrientationChangeListener orientationChangeListener;
    /**
     * Last reported orientation; -1 until a reading arrives after start.
     */
    private int orientation = -1;

    private ScreenRotateUtils(Context context) {
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    /**
     * Only the first call's context is used; later calls return the same object whatever context
     * they pass.
     */
    public static ScreenRotateUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenRotateUtils(context);
        }
        return instance;
    }

    public void setOrientationChangeListener(OrientationChangeListener orientationChangeListener) {
        // Setting null silences callbacks while the sensor keeps running.
        this.orientationChangeListener = orientationChangeListener;
    }

    /**
     * Starts listening for the given screen. The sensor is read through the application context,
     * so the activity is not kept.
     */
    public void start(Activity activity) {
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Stops listening. The next start reports its first reading again.
     */
    public void stop() {
        sensorManager.unregisterListener(this);
        orientation = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Lying nearly flat (gravity mostly on z) gives no orientation.
        if ((x * x + y * y) * 4 < z * z) {
            return;
        }
        // Written before the change check, so it follows every tilted reading; an x of exactly 0
        // counts as -1.
        orientationDirection = x > 0 ? 1 : -1;
        // Degrees turned clockwise from upright: upright (y = g) is 0, right edge down (x = -g)
        // 90, upside down 180, left edge down (x = g) 270.
        int degree = 90 - (int) Math.round(Math.toDegrees(Math.atan2(y, -x)));
        // atan2 gives -180 to 180, so degree starts between -90 and 270; one pass of adding 360
        // brings it into 0 to 359.
        while (degree < 0) {
            degree += 360;
        }
        // 最近的整 90 度
        int newOrientation = ((degree + 45) / 90 % 4) * 90;
        if (newOrientation != orientation) {
            orientation = newOrientation;
            if (orientationChangeListener != null) {
                orientationChangeListener.orientationChange(orientation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OrientationChangeListener {
        void orientationChange(int orientation);
    }
}
