/*
 * Turns rotation-vector sensor events into a compass azimuth in whole degrees, kept by one lazily
 * created shared instance. Callers first call setEnabled(true), then register() to start
 * listening, and read the latest value through getAzimuth(). unregister() stops events and drops
 * the SensorManager, so the next register() fetches it again from the service context.
 */
package com.baidu.location.scheduler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.baidu.location.ServiceContext;

public class OrientationSensor implements SensorEventListener {

    private static OrientationSensor instance = null;

    public synchronized static OrientationSensor getInstance() {
        if (null == instance) {
            instance = new OrientationSensor();
        }
        return instance;
    }

    private boolean enabled = false;
    private boolean pending = false;

    private SensorManager sensorManager;

    private OrientationSensor() {

    }

    /**
     * Set by register() even when neither sensor exists, so repeat register() calls do nothing
     * until unregister() runs.
     */
    private boolean registered = false;

    public synchronized void unregister() {
        if (!registered) {
            return;
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        registered = false;
    }

    /**
     * Does nothing unless setEnabled(true) was called first; enabling later needs another
     * register() call.
     */
    public synchronized void register() {

        if (registered) {
            return;
        }

        if (!enabled) {
            return;
        }

        if (sensorManager == null) {
            sensorManager = (SensorManager) ServiceContext.getServiceContext()
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager != null) {
            Sensor rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            // enabled is checked again here because setEnabled is not synchronized and can change
            // between the checks.
            if (rotationSensor != null && enabled) {
                sensorManager.registerListener(this, rotationSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }

            Sensor magSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (magSensor != null && enabled) {
                sensorManager.registerListener(this, magSensor,
                        SensorManager.SENSOR_DELAY_NORMAL);
            }
        }

        registered = true;
    }

    private float azimuth;

    public boolean isEnabled() {
        return enabled;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    /**
     * Only sets the flag; it neither registers nor unregisters listeners.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

    }

    private float[] magnetometerValues;
    private float[] rotationValues;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    @SuppressLint("NewApi")
    public void onSensorChanged(SensorEvent event) {

        final int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            // The values are copied because the framework may reuse the event's array.
            rotationValues = event.values.clone();

            if (rotationValues != null) {
                float[] R = new float[9];
                try {
                    SensorManager.getRotationMatrixFromVector(R, rotationValues);
                    float[] orientationValues = new float[3];
                    SensorManager.getOrientation(R, orientationValues);
                    // getOrientation gives the azimuth in radians from -π to π, so the degrees run
                    // from -180 to 180; for example -90.4 becomes 269.6 and is then floored to
                    // 269, while 45.7 becomes 45.
                    azimuth = (float) Math.toDegrees(orientationValues[0]);
                    // normalize the azimuth to [0, 360)
                    azimuth = (float) Math.floor(azimuth >= 0 ? azimuth : 360
                            + azimuth);
                } catch (Exception e) {
                    // A failed conversion reports 0 degrees rather than keeping the last value.
                    azimuth = 0;
                }

            }
        } else if (type == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event.values.clone();
            double mag;

            mag = Math.sqrt(
                    magnetometerValues[0] * magnetometerValues[0]
                            + magnetometerValues[1] * magnetometerValues[1]
                            + magnetometerValues[2]
                            * magnetometerValues[2]);

        }
    }
}
