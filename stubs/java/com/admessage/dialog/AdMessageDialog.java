package com.admessage.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Stand-in for the ad message dialog library (stubs/): the message with an OK button. The ad
 * inside it is not rebuilt. type is 0 insert, 1 delete, 2 update.
 */
public class AdMessageDialog extends DialogFragment {
	public static AdMessageDialog newInstance(int type, String message, String adUnitId) {
		AdMessageDialog dialog = new AdMessageDialog();
		dialog.setArguments(AdMessageSupportDialog.arguments(type, message));
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("message"))
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
