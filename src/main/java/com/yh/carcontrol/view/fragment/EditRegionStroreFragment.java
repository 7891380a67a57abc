/*
 * Form for choosing a region and a store and committing the pair. Tapping the region row asks the
 * server for the region list, and the reply is passed as a raw string to ChooseRegionFragment. The
 * chosen region and store come back through onNewIntent, which sets the two flags that enable the
 * commit button. The commit itself goes to an external OnCommitRegionStroeListener, and server
 * replies or errors for the post and modify commands are passed back to it. Each request shows a
 * TaskProgressDialog under a string tag, which is cancelled by that same tag when the matching
 * reply arrives.
 */
package com.yh.carcontrol.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.model.data.RegionStore;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.network.ClientServerConnect;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;
import com.yh.log.Log;

public class EditRegionStroreFragment extends BaseFragment implements
        ClientServerConnect.IOnServerReceiveListener {
	public static final String ACTION_CHOOSE_REGION = "com.yh.choose.region";
	public static final String ACTION_CHOOSE_STORE = "com.yh.choose.store";
	/**
	 * Also used as the key for the int regionId when opening the store chooser, not only for the
	 * region list string.
	 */
	public static final String KEY_REGION_LIST = "regionlist";
	public static final String KEY_STORE_LIST = "storelist";
	public static String KEY_GEGION = "region";
	public static String KEY_STORE = "store";
	private TextView regionText;
	private TextView storeText;
	private ImageButton backButton;
	private Button commitButton;
	private FrameLayout regionLayout;
	private FrameLayout storeLayout;
	/**
	 * Replaced wholesale by the RegionStore objects read from incoming intents.
	 */
	private RegionStore selectedRegion = new RegionStore();
	private RegionStore selectedStore = new RegionStore();
	private String store = "";
	private String region = "";
	/**
	 * regionId starts at the int default 0 and storeId at -1; both are later taken from the
	 * regionId field of the chosen RegionStore.
	 */
	private int regionId, storeId = -1;
	/**
	 * These two flags alone decide allMessageFilled; picking a region always resets chooseStore.
	 */
	private boolean chooseRegion = false;
	private boolean chooseStore = false;

	private Dialog dialog;
	private Utils utils;
	private String currentAction;
	private AlertDialog.Builder dialogBuilder;
	View view = null;

	/**
	 * Performs the commit and receives its results; while null, commit replies and errors only
	 * close the progress dialog.
	 */
	private OnCommitRegionStroeListener onCommitRegionStroeListener = null;

	public String getCurrentActionString() {
		return currentAction;
	}

	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		// The string at index 1 is read for every command but used only for the region list.
		String msgString = pkg.getStr(1);
		switch (pkg.cmd) {
		case ServiceProtocalParam.CMD_UC_QUERY_CUSTOMERDATADICTIONARY:
			Intent intent = new Intent(ACTION_CHOOSE_REGION);
			intent.putExtra(KEY_REGION_LIST, msgString);
			changeFragment(ChooseRegionFragment.class.getName(), intent);
			// The tag must match the one passed to TaskProgressDialog.create in requestRegion for
			// this to close that dialog.
			TaskProgressDialog.cancel("requestRegion");
			break;
		case ServiceProtocalParam.CMD_UC_POST_CARINFO:
		// Posting new car info and modifying it share one handling path: close the commit dialog,
		// then forward the packet.
		case ServiceProtocalParam.CMD_UC_MODIFY_CAR_INFO:
			TaskProgressDialog.cancel("requestCommit");
			if (onCommitRegionStroeListener != null) {
				onCommitRegionStroeListener.onhandleServerReceiveMsg(pkg);
			}
			break;
		default:
			break;
		}
	}

	public interface OnCommitRegionStroeListener {
		public void onCommitRegionStroe(int regionId, int storeId);

		public void onhandleServerErroMsg(Pkg pkg);

		public void onhandleServerReceiveMsg(Pkg pkg);
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {
		// Base handling runs before the commit-specific cases below.
		super.handleServerErroMsg(pkg);
		switch (pkg.cmd) {
		case ServiceProtocalParam.CMD_UC_POST_CARINFO:
		case ServiceProtocalParam.CMD_UC_MODIFY_CAR_INFO:
			TaskProgressDialog.cancel("requestCommit");
			if (onCommitRegionStroeListener != null) {
				onCommitRegionStroeListener.onhandleServerErroMsg(pkg);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Retry rechecks the service connection; while it is still down, each tap builds and shows a
	 * new dialog, and the fields then hold only the newest one.
	 */
	private void showConnectDialog() {
		dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder.setMessage("网络连接失败，请检查网络后重试！");
		dialogBuilder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (isServiceConnected()) {
					dialogInterface.dismiss();
					dialogBuilder = null;
				} else {
					showConnectDialog();
				}
			}
		});
		dialog = dialogBuilder.create();
		// Only the button can close it, so the user has to retry.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	public void mInit() {
		utils = Utils.getUtilsInstance();
		// The network test only logs; views are bound afterwards in init.
		eachInit();
		init();
	}

	private void eachInit() {
		testNetWork(mActivity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluates the commit button whenever the fragment comes back from a chooser.
		changeCommitButtonView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses the dialog along with the view so the window is not left attached to a
		// destroyed view.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void init() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		backButton = (ImageButton) mRootView.findViewById(R.id.id_back);
		backButton.setOnClickListener(this);
		regionLayout = (FrameLayout) mRootView.findViewById(R.id.framelayout_region);
		regionLayout.setOnClickListener(this);
		regionText = (TextView) mRootView.findViewById(R.id.text_region);
		storeLayout = (FrameLayout) mRootView.findViewById(R.id.framelayout_store);
		storeLayout.setOnClickListener(this);
		storeText = (TextView) mRootView.findViewById(R.id.text_store);
		commitButton = (Button) mRootView.findViewById(R.id.imagebtn_commit);
		commitButton.setOnClickListener(this);
	}

	private void changeCommitButtonView() {
		if (allMessageFilled()) {
			commitButton.setBackgroundResource(R.drawable.commit_button_selector);
			commitButton.setClickable(true);
		} else {
			commitButton.setBackgroundResource(R.color.gray_btn);
			commitButton.setClickable(false);
		}
	}

	private boolean allMessageFilled() {
		boolean isAllMessageFilled = false;
		// Example: region chosen but no store gives false, so the commit button stays gray and
		// unclickable.
		if (chooseRegion && chooseStore) {
			isAllMessageFilled = true;
		}
		return isAllMessageFilled;
	}

	@Override
	public boolean onBackPressed() {

		return super.onBackPressed();
	}

	public void testNetWork(Context context) {
		if (!Utils.getUtilsInstance().isNetWork(context)) {
			Log.e("NET_WORK_ERROR");
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Picking a region resets chooseStore even when it is the same region; the store text
			// is cleared only when the id differs. Example: region 3 with a store picked, then
			// region 5 clears the store text and disables commit.
			if (action.equals(ACTION_CHOOSE_REGION)) {
				selectedRegion = (RegionStore) intent.getSerializableExtra(KEY_GEGION);
				region = selectedRegion.name;
				if (regionId != selectedRegion.regionId) {
					storeText.setText("");
				}
				regionId = selectedRegion.regionId;
				regionText.setText(region);
				chooseRegion = true;
				chooseStore = false;
			} else if (action.equals(ACTION_CHOOSE_STORE)) {
				selectedStore = (RegionStore) intent.getSerializableExtra(KEY_STORE);
				store = selectedStore.name;
				// The store's id is taken from the same regionId field that RegionStore uses for
				// regions.
				storeId = selectedStore.regionId;
				storeText.setText(store);
				chooseStore = true;
			}
			// Runs after either kind of choice so the button always matches both flags.
			changeCommitButtonView();
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.id_back:
			mActivity.onBackPressed();
			break;
		case R.id.framelayout_region:
			// All three rows require both network and service connection; otherwise the connect
			// dialog is shown instead.
			if (utils.isNetWork(mActivity) && isServiceConnected()) {
				requestRegion();
			} else {
				showConnectDialog();
			}
			break;
		case R.id.framelayout_store:
			if (utils.isNetWork(mActivity) && isServiceConnected()) {

				// The store chooser needs a region first, because it is given regionId to filter
				// by.
				if (chooseRegion) {
					Intent intent = new Intent(ACTION_CHOOSE_STORE);
					intent.putExtra(KEY_REGION_LIST, regionId);
					changeFragment(ChooseStoreFragment.class.getName(), intent);
				} else {
					showTipDialog();
				}
			} else {
				showConnectDialog();
			}
			break;
		case R.id.imagebtn_commit:
			if (utils.isNetWork(mActivity) && isServiceConnected()) {
				requestCommit();
			} else {
				showConnectDialog();
			}
			break;
		default:
			break;
		}
	}

	private void showTipDialog() {
		dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder.setMessage("请先选择区域");
		dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				dialogBuilder = null;
			}
		});
		dialog = dialogBuilder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.edit_region_store_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	public OnCommitRegionStroeListener getOnCommitRegionStroeListener() {
		return onCommitRegionStroeListener;
	}

	public void setOnCommitRegionStroeListener(OnCommitRegionStroeListener onCommitRegionStroeListener) {
		this.onCommitRegionStroeListener = onCommitRegionStroeListener;
	}

	private void requestRegion() {
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "requestRegion");
		dialog.setMessage("正在获取数据...");
		// After 15 000 ms without a reply the dialog times out and shows a toast; a reply cancels
		// it through the "requestRegion" tag.
		dialog.setTimeOut(15 * 1000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("获取数据失败！");
			}
		});
		dialog.show();
		PkgSendServer.getInstance().sendToGetRegionStore(-1, -1, -1, -1);
	}

	private void requestCommit() {
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "requestCommit");
		dialog.setMessage("正在提交数据...");
		dialog.setTimeOut(15 * 1000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("提交数据失败！");
			}
		});
		dialog.show();
		// The dialog is closed by a post or modify reply or error in the handlers above, or by the
		// 15 s timeout.
		if (onCommitRegionStroeListener != null) {
			onCommitRegionStroeListener.onCommitRegionStroe(regionId, storeId);
		}
	}
}
