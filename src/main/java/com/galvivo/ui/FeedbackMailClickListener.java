/*
 * A dialog button handler that logs an analytics event and opens a mail chooser addressed to the
 * support address from resources, with a fixed subject and greeting. It then closes the dialog.
 * ACTION_SENDTO with a bare "mailto:" URI limits the choice to email apps.
 */
package com.galvivo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.galvivo.app.ReportBuilder;
import com.galvivo.phonetime.R;

class FeedbackMailClickListener implements DialogInterface.OnClickListener {
	final PhoneTimeActivity activity;

	FeedbackMailClickListener(PhoneTimeActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		com.galvivo.core.AppComponents.analytics.logEvent("APP_NAV", "feedback_ask_answer");
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {
				ReportBuilder.resources.getString(R.string.support_mail)
		});
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Phone Time contact");

		emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello team,\n\n");

		activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		dialogInterface.dismiss();
	}
}
