/*
 * Close-button handler for the ad popup. A click calls QConnect.cancelnewdialog(), and the
 * Relaview it holds is not used.
 */
package com.alvato.viewtool;

import android.view.View;

import com.alvato.andtool.QConnect;

final class CloseClickListener implements View.OnClickListener {
	final Relaview relaview;

	CloseClickListener(Relaview relaview) {
		this.relaview = relaview;
	}

	@Override
	public final void onClick(View view) {
		QConnect.cancelnewdialog();
	}
}
