package com.renlato.android.junowallet.Util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer listener that reports a shake of the phone (acceleration well above gravity) to its StepListener,
 * at most once a second.
 */
public class StepDetector implements SensorEventListener
{
	public interface StepListener
	{
		void onStep(int requestCode);
	}

	private static final float THRESHOLD = 2.5f * SensorManager.GRAVITY_EARTH;
	private StepListener listener;
	private long lastStep;

	public void setStepListener(StepListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		long now = System.currentTimeMillis();
		if (listener != null && x * x + y * y + z * z > THRESHOLD * THRESHOLD && now - lastStep > 1000)
		{
			lastStep = now;
			listener.onStep(0);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}
}
