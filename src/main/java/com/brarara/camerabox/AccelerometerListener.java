package com.brarara.camerabox;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** Registered while the camera screen runs; the camera needs nothing from the readings. */
class AccelerometerListener implements SensorEventListener {
	AccelerometerListener(CameraActivity activity) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
