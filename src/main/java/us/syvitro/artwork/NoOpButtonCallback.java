package us.syvitro.artwork;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class NoOpButtonCallback implements MaterialDialog.SingleButtonCallback {

	final DialogUtils.SimpleCallback callback;
	
	NoOpButtonCallback(DialogUtils.SimpleCallback callback) {
		this.callback = callback;
	}
	 
	@Override
	public final void onClick(MaterialDialog dialog, DialogAction which) {
	}
}
