package com.jalrivan.main.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;

/**
 * Turns a view with the phone's heading so it keeps pointing at a fixed bearing: from the
 * accelerometer and magnetometer it finds the azimuth (degrees east of magnetic north the phone's
 * top points to) and rotates arrowView by bearing - azimuth.
 */
public class Compass implements SensorEventListener {
    /** Share of each new reading in the smoothed value; lower is steadier but slower. */
    private static final float SMOOTHING = 0.15f;

    /** The view to turn; callers point it at the row currently showing the compass. */
    public View arrowView;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private float azimuth;
    private float bearing;

    public Compass(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        magnetometer = sensorManager != null ? sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) : null;
    }

    /** Sets the bearing, in degrees clockwise from north, that arrowView should point to. */
    public void setBearingToMakkah(float bearing) {
        this.bearing = bearing;
        updateArrow();
    }

    /** Starts listening to the sensors; phones without them leave the view unturned. */
    public void start() {
        if (sensorManager == null) {
            return;
        }
        // Registering the same listener twice for a sensor is ignored, so repeated starts are safe.
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
        if (magnetometer != null) {
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    /** Stops listening, so the sensors do not drain the battery while the screen is away. */
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            smooth(event.values, gravity);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            smooth(event.values, geomagnetic);
            hasGeomagnetic = true;
        }
        if (!hasGravity || !hasGeomagnetic) {
            return;
        }
        float[] rotation = new float[9];
        if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            azimuth = (float) Math.toDegrees(orientation[0]);
            updateArrow();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static void smooth(float[] input, float[] output) {
        for (int i = 0; i < 3; i++) {
            output[i] += SMOOTHING * (input[i] - output[i]);
        }
    }

    private void updateArrow() {
        if (arrowView != null) {
            arrowView.setRotation(bearing - azimuth);
        }
    }
}
