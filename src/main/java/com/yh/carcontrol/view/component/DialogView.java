/*
 * Shows a single dialog with an address's name, sender name and sender phone, and turns taps on
 * its three buttons into calls on an OnDialogButtonClickListener. buildShowAddressDialog stores
 * the address in a field, and the shared click handler later passes that field to the listener.
 * After forwarding, the handler closes the dialog through dialogDismiss. The listener must be set
 * before any button is tapped, because the handler calls it without a null check.
 */
package com.yh.carcontrol.view.component;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.ReceiveAddressInfo;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;

public class DialogView {

	private OnDialogButtonClickListener onDialogButtonClickListener ;

	/**
	 * Holds the dialog now on screen, or null. dialogDismiss and buildShowAddressDialog both reset
	 * it, so at most one dialog is open at a time.
	 */
	MyAlertDialog addressInfoDialog = null;

	private ReceiveAddressInfo receiveAddressInfo;
	/**
	 * Shared by all three buttons. It forwards the address stored by the latest
	 * buildShowAddressDialog call, then dismisses the dialog whichever view was tapped, including
	 * an id it does not match.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.look_in_map_btn:
					onDialogButtonClickListener.lookUpAddressInMap(receiveAddressInfo);
					break;
				case R.id.collect_btn:
					onDialogButtonClickListener.collectToFavorite(receiveAddressInfo);
					break;
				case R.id.start_dev_navi:
					onDialogButtonClickListener.sendToDev(receiveAddressInfo);
					break;
			}
			dialogDismiss();
		}
	};

	public static boolean isToConnect = false;

	/**
	 * Setting the field to null after dismissing makes a second call a no-op instead of dismissing
	 * the same dialog twice.
	 */
	public void dialogDismiss() {
		if (addressInfoDialog != null) {
			addressInfoDialog.setDialogDismiss();
			addressInfoDialog = null;
		}
	}

	public OnDialogButtonClickListener getOnDialogButtonClickListener() {
		return onDialogButtonClickListener;
	}

	public void setOnDialogButtonClickListener(OnDialogButtonClickListener onDialogButtonClickListener) {
		this.onDialogButtonClickListener = onDialogButtonClickListener;
	}

	public void buildShowAddressDialog(Activity activity, ReceiveAddressInfo addressInfo) {

		// The earlier dialog is closed first, so the stored address that the click handler reads
		// belongs to the dialog now being built.
		if (addressInfoDialog != null){
			addressInfoDialog.setDialogDismiss();
			addressInfoDialog = null;
		}
		this.receiveAddressInfo = addressInfo;
		addressInfoDialog = new MyAlertDialog(activity);
		addressInfoDialog.builder();
		// The layout is inflated without a parent and then handed to the dialog as its content.
		// Text is filled in and listeners are wired before show().
		View view = LayoutInflater.from(activity).inflate(R.layout.show_address_dialog, null);
		TextView send_name = (TextView) view.findViewById(R.id.send_text_name);
		TextView send_phone = (TextView) view.findViewById(R.id.send_text_phone);
		TextView text_address = (TextView) view.findViewById(R.id.text_address);
		Button look_in_map_btn = (Button) view.findViewById(R.id.look_in_map_btn);
		Button collect_btn = (Button) view.findViewById(R.id.collect_btn);
		Button start_dev_navi = (Button) view.findViewById(R.id.start_dev_navi);
		text_address.setText(addressInfo.getName());
		send_name.setText(addressInfo.getSenderName());
		send_phone.setText(addressInfo.getSenderPhone());
		addressInfoDialog.setContentView(view);


		look_in_map_btn.setOnClickListener(onClickListener);
		collect_btn.setOnClickListener(onClickListener);
		start_dev_navi.setOnClickListener(onClickListener);

		addressInfoDialog.show();
	}


	public interface OnDialogButtonClickListener {
		public void lookUpAddressInMap(ReceiveAddressInfo addressInfo);
		public void collectToFavorite(ReceiveAddressInfo addressInfo);
		public void changeToConnectFragment();
		public void sendToDev(ReceiveAddressInfo addressInfo);
	}

}
