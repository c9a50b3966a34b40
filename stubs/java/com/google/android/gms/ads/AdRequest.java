package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's request (stubs/): it only carries the targeting it was built with.
 */
public class AdRequest {
	public static final int GENDER_FEMALE = 2;

	final int gender;

	AdRequest(int gender) {
		this.gender = gender;
	}

	public static class Builder {
		private int gender;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(gender);
		}
	}
}
