/*
 * Turns two card layouts inside a given ViewGroup into a single choice. Clicking one card gives it
 * the checked background and white text, and returns the other to the plain background with dark
 * grey text. The public checked field records the choice, 0 for the mobile card and 1 for the
 * unicom card, and holds 0 until a click.
 */
package com.renmelio.explorer.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmelio.tcss.R;

public class CardCheckView {

	public int checked;
	private Context context;
	private ViewGroup view;

	public CardCheckView(ViewGroup view) {
		checked = 0;
		this.view = view;
		init();
	}

	private void init() {
		// Both cards and their labels must exist inside view, or setting up the listeners fails.
		final LinearLayout linear_mobile = (LinearLayout) view.findViewById(R.id.card_linear_mobile);
		final LinearLayout linear_unicom = (LinearLayout) view.findViewById(R.id.card_linear_unicom);

		final TextView tv_mobile = (TextView) linear_mobile.findViewById(R.id.card_text_mobile);
		final TextView tv_unicom = (TextView) linear_unicom.findViewById(R.id.card_text_unicom);

		linear_mobile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_mobile.setBackgroundResource(R.drawable.radiobutton_card_checked);
				linear_unicom.setBackgroundResource(R.drawable.radiobutton_card);

				tv_mobile.setTextColor(0xffffffff);
				tv_unicom.setTextColor(0xff333333);

				checked = 0;
			}
		});

		linear_unicom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				linear_mobile.setBackgroundResource(R.drawable.radiobutton_card);
				linear_unicom.setBackgroundResource(R.drawable.radiobutton_card_checked);

				tv_mobile.setTextColor(0xff333333);
				tv_unicom.setTextColor(0xffffffff);

				checked = 1;

			}
		});

	}

}
