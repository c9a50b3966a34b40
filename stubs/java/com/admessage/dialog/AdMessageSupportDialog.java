package com.admessage.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Stand-in for the ad message dialog library (stubs/), on the support library's DialogFragment:
 * the message with an OK button. The ad inside it is not rebuilt.
 */
public class AdMessageSupportDialog extends DialogFragment {
	public static AdMessageSupportDialog newInstance(int type, String message, String adUnitId) {
		AdMessageSupportDialog dialog = new AdMessageSupportDialog();
		dialog.setArguments(arguments(type, message));
		return dialog;
	}

	static Bundle arguments(int type, String message) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("message", message);
		return args;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
