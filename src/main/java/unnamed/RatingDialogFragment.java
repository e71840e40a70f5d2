/*
 * Shows a full-screen, non-cancelable rating dialog after logout. The chosen action is kept in
 * feedbackType and, when the dialog is dismissed inside a UserLogoutActivity, passed to that
 * activity's handleRatingAction. A rating above 3 maps to PLAYSTORE, above 0 up to 3 to FEEDBACK,
 * and the remind link to REMIND_LATER.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.mobile.canaraepassbook.R;
import com.mobile.canaraepassbook.UserLogoutActivity;

public class RatingDialogFragment extends DialogFragment
{
	/**
	 * Stays empty until Submit with a rating or the remind link sets it; onDismiss forwards
	 * nothing while it is empty.
	 */
	public String feedbackType = "";
	public TextView remindView;
	public RatingBar ratingBar;
	public Activity hostActivity;
	public TextView line2View, line1View;
	public Button submitButton;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.apprating);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Neither back nor an outside tap closes it, so within this class the only exits are
		// Submit with a rating and the remind link.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		hostActivity = getActivity();
		line1View = (TextView) dialog.findViewById(R.id.lblmessage1);
		line2View = (TextView) dialog.findViewById(R.id.lblmessage2);

		remindView = (TextView) dialog.findViewById(R.id.remind);
		submitButton = (Button) dialog.findViewById(R.id.submit);
		ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
		line1View.setText("You have been successfully logged out from " +
				getResources().getString(R.string.app_name));
		line2View.setText("Please Rate Us");
		remindView.setText(Html.fromHtml("<font color=#8b8b8b><u>Remind Me Later</u></font>"));
		line1View.setTypeface(AppFonts.buttonTypeface);
		line2View.setTypeface(AppFonts.buttonTypeface);
		// Submit starts grey and turns active only while the rating is above zero.
		submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_button_grey));

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
			@Override
			public void onRatingChanged(RatingBar ratingBar,
										float rating, boolean fromUser) {
				if (rating > 0)
				{
					submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_submitbtn));
				}
				else
				{
					submitButton.setBackground(getActivity().getResources().getDrawable(R.drawable.rounded_button_grey));
				}
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// With no stars Submit does nothing and the dialog stays open; for example 4 stars
				// gives PLAYSTORE and 3 gives FEEDBACK.
				if (ratingBar.getRating()>0)
				{
					if (ratingBar.getRating()>3)
					{
						feedbackType = "PLAYSTORE";
					}
					else
					{
						feedbackType = "FEEDBACK";
					}
					RatingDialogFragment.this.dismiss();
				}
			}
		});
		remindView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view) {
				feedbackType = "REMIND_LATER";
				RatingDialogFragment.this.dismiss();
			}
		});

		try {
			// FLAG_SECURE keeps the dialog out of screenshots; a failure here is ignored and the
			// dialog is still returned.
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
					WindowManager.LayoutParams.FLAG_SECURE);
		} catch (Exception e) {
		}
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		Activity activity = getActivity();
		// Only a UserLogoutActivity host receives the result, and only after a choice was made.
		if ((activity instanceof UserLogoutActivity) && !feedbackType.equalsIgnoreCase(""))
		{
			((UserLogoutActivity) activity).handleRatingAction("RATING", feedbackType);
		}
	}

}
