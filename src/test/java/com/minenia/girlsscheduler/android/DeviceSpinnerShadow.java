package com.minenia.girlsscheduler.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own spinner shadow calls the selection listener at once on every setSelection;
 * a device calls it on the next layout, and only when the selection changed. This one keeps the
 * device's way, so the app runs here as it does there.
 */
@Implements(AbsSpinner.class)
public class DeviceSpinnerShadow extends ShadowAbsSpinner {
	@RealObject
	private AbsSpinner spinner;

	@Implementation
	@Override
	protected void setSelection(int position) {
		reflector(AbsSpinnerReflector.class, spinner).setSelection(position);
	}

	@ForType(AbsSpinner.class)
	interface AbsSpinnerReflector {
		@Direct
		void setSelection(int position);
	}
}
