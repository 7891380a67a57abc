package com.yh.carcontrol.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.yh.apis.jxpkg.parcel.Pkg;
import com.yh.carcontrol.R;
import com.yh.carcontrol.database.bean.Car;
import com.yh.carcontrol.model.data.ServiceProtocalParam;
import com.yh.carcontrol.utils.DataPacketEventUtil;
import com.yh.carcontrol.utils.JSONTools;
import com.yh.carcontrol.utils.PkgSendServer;
import com.yh.carcontrol.utils.RecordDataBaseHelper;
import com.yh.carcontrol.utils.Utils;
import com.yh.carcontrol.view.base.BaseFragment;
import com.yh.carcontrol.view.component.CustomKeyboard;
import com.yh.carcontrol.view.component.wheelview.MyAlertDialog;
import com.yh.carcontrol.view.component.wheelview.WheelView;
import com.yh.carcontrol.view.component.wheelview.adapters.AbstractWheelTextAdapter;
import com.yh.executor.ThreadExecutor;
import com.yh.library.ui.TaskProgressDialog;
import com.yh.library.utils.TimeTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善/编辑车辆信息：the brand and car type come from the server's dictionary, the plate is a
 * province (custom keyboard) plus a letter and five characters. Next opens EditRegionStroreFragment,
 * whose commit sends the car info and the store to the server; when the server accepts, a car
 * that asked for the info (com.yh.action.registerinfo) gets the plate back and the map opens.
 */
public class EditCarInfoFragment extends BaseFragment implements
		EditRegionStroreFragment.OnCommitRegionStroeListener {
	public static final String ACTION_REGISTER_INFO = "com.yh.action.registerinfo";
	public static final String ACTION_CHANGE_INFO = "com.yh.action.changeinfo";
	public static final String KEY_CARINFO = "carinfo";

	private TextView brandText;
	private TextView carTypeText;
	private EditText provinceEdit;
	private EditText plateNumEdit;
	private CheckBox useForWorkBox;
	private CustomKeyboard customKeyboard;

	private String currentAction = "";
	private String did;
	private int brandId = -1;
	private int carTypeId = -1;
	private int useForWork;
	/**
	 * {"area":province,"num":plate}, built on Next and sent on commit.
	 */
	private String carInfoJson;

	public String getCurrentActionString() {
		return currentAction;
	}

	@Override
	protected void mInit() {
		mRootView.findViewById(R.id.id_back).setOnClickListener(this);
		brandText = (TextView) mRootView.findViewById(R.id.car_brand);
		brandText.setOnClickListener(this);
		carTypeText = (TextView) mRootView.findViewById(R.id.car_type);
		carTypeText.setOnClickListener(this);
		provinceEdit = (EditText) mRootView.findViewById(R.id.edittext_province);
		plateNumEdit = (EditText) mRootView.findViewById(R.id.edittext_plate_num);
		plateNumEdit.setFilters(new InputFilter[] { new InputFilter.AllCaps(), new InputFilter.LengthFilter(6) });
		useForWorkBox = (CheckBox) mRootView.findViewById(R.id.checkbox_use_for_work);
		mRootView.findViewById(R.id.imagebtn_commit).setOnClickListener(this);
		customKeyboard = new CustomKeyboard(mRootView, mActivity, R.id.keyboard_view, R.xml.province_keyboard);
		customKeyboard.registerEditText(R.id.edittext_province);
		customKeyboard.hideCustomKeyboard();
	}

	@Override
	protected View onInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_car_info_fragment, container, false);
	}

	@Override
	public int getFragmentLayoutId() {
		return R.id.main_fragment;
	}

	/**
	 * A car to edit fills the form from it; otherwise the form starts empty for the connected car.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		currentAction = intent.getAction();
		Car car = null;
		if (ACTION_CHANGE_INFO.equals(currentAction)) {
			car = intent.getParcelableExtra(KEY_CARINFO);
		}
		if (car != null) {
			did = car.getDid();
			brandId = car.getBrandId();
			carTypeId = car.getSeriesId();
			brandText.setText(car.getBrand());
			carTypeText.setText(car.getSeries());
			provinceEdit.setText(car.getArea());
			plateNumEdit.setText(car.getNum());
		} else {
			did = RecordDataBaseHelper.getInstance().getDeviceID();
			brandId = -1;
			carTypeId = -1;
			brandText.setText("");
			carTypeText.setText("");
			provinceEdit.setText("");
			plateNumEdit.setText("");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_back:
			mActivity.onBackPressed();
			break;
		case R.id.car_brand:
			requestDictionary(-1);
			break;
		case R.id.car_type:
			if (brandId < 0) {
				ThreadExecutor.showToast("请先选择品牌");
			} else {
				requestDictionary(brandId);
			}
			break;
		case R.id.imagebtn_commit:
			nextStep();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		if (customKeyboard.isCustomKeyboardVisible()) {
			customKeyboard.hideCustomKeyboard();
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * 获取品牌（brand -1）或该品牌的车型
	 */
	private void requestDictionary(int brand) {
		if (!isServiceConnected()) {
			ThreadExecutor.showToast("网络连接失败，请检查网络后重试！");
			return;
		}
		TaskProgressDialog dialog = TaskProgressDialog.create(mActivity, "GetCarDictionary");
		dialog.setMessage("正在获取数据...");
		dialog.setTimeOut(15 * 1000);
		dialog.setOnTimeOutListener(new TimeTask.OnTimeOutListener() {
			@Override
			public void onTimeOut() {
				ThreadExecutor.showToast("获取数据失败！");
			}
		});
		dialog.show();
		if (brand < 0) {
			PkgSendServer.getInstance().sendToGetBrandNames();
		} else {
			PkgSendServer.getInstance().sendToGetCarTypes(brand);
		}
	}

	/**
	 * The dictionary reply holds {"brand":[{"id","name"}...]} for brands or {"series":[...]} for
	 * the car types of a brand.
	 */
	@Override
	public void handleServerReceiveMsg(Pkg pkg) {
		if (pkg.cmd != ServiceProtocalParam.CMD_UC_QUERY_CARDATADICTIONARY) {
			return;
		}
		TaskProgressDialog.cancel("GetCarDictionary");
		try {
			JSONTools jsonTools = JSONTools.getJsonToolsInstance();
			JSONObject job = new JSONObject(pkg.getStr(1));
			final boolean isBrand = job.has(jsonTools.KEY_BRAND);
			JSONArray array = job.getJSONArray(isBrand ? jsonTools.KEY_BRAND : jsonTools.KEY_SERIES);
			final String[] names = new String[array.length()];
			final int[] ids = new int[array.length()];
			for (int i = 0; i < array.length(); i++) {
				names[i] = array.getJSONObject(i).getString(jsonTools.KEY_NAME);
				ids[i] = array.getJSONObject(i).getInt(jsonTools.KEY_ID);
			}
			ThreadExecutor.post(new Runnable() {
				@Override
				public void run() {
					showWheelDialog(isBrand, names, ids);
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void handleServerErroMsg(Pkg pkg) {
		super.handleServerErroMsg(pkg);
		if (pkg.cmd == ServiceProtocalParam.CMD_UC_QUERY_CARDATADICTIONARY) {
			TaskProgressDialog.cancel("GetCarDictionary");
		}
	}

	/**
	 * A new brand clears the car type, which belongs to the old brand.
	 */
	private void showWheelDialog(final boolean isBrand, final String[] names, final int[] ids) {
		if (names.length == 0) {
			ThreadExecutor.showToast("暂无数据");
			return;
		}
		final WheelView wheelView = new WheelView(mActivity);
		AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(mActivity, R.layout.wheelbrand_brands_layout, 0) {
			@Override
			public int getItemsCount() {
				return names.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return names[index];
			}
		};
		adapter.setItemTextResource(R.id.wheel_brand_name);
		wheelView.setVisibleItems(5);
		wheelView.setViewAdapter(adapter);
		final MyAlertDialog dialog = new MyAlertDialog(mActivity);
		dialog.builder();
		dialog.setTitle(isBrand ? "选择品牌" : "选择车型");
		dialog.setView(wheelView);
		dialog.setLeftButton("取消", null);
		dialog.setRightButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = wheelView.getCurrentItem();
				if (!isBrand) {
					carTypeId = ids[index];
					carTypeText.setText(names[index]);
				} else if (ids[index] != brandId) {
					brandId = ids[index];
					brandText.setText(names[index]);
					carTypeId = -1;
					carTypeText.setText("");
				}
				dialog.setDialogDismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 下一步：the plate must be a province and six characters, a letter then five of A-Z and 0-9,
	 * e.g. 粤 B12345.
	 */
	private void nextStep() {
		Utils utils = Utils.getUtilsInstance();
		String province = provinceEdit.getText().toString();
		String plateNum = plateNumEdit.getText().toString();
		if (brandId < 0 || carTypeId < 0) {
			ThreadExecutor.showToast("请选择品牌和车型");
			return;
		}
		if (province.length() != 1 || plateNum.length() != 6 || !utils.isRegion(plateNum.substring(0, 1))
				|| !utils.isLicense(plateNum.substring(1))) {
			ThreadExecutor.showToast("请输入正确的车牌号码");
			return;
		}
		carInfoJson = JSONTools.getJsonToolsInstance().transToJsonString(province, plateNum);
		useForWork = useForWorkBox.isChecked() ? 1 : 0;
		changeFragment(EditRegionStroreFragment.class.getName());
		EditRegionStroreFragment regionStroreFragment = (EditRegionStroreFragment) getFragment(EditRegionStroreFragment.class
				.getName());
		regionStroreFragment.setOnCommitRegionStroeListener(this);
	}

	/**
	 * 提交售后门店和车辆信息
	 */
	@Override
	public void onCommitRegionStroe(int regionId, int storeId) {
		String phone = Utils.getUtilsInstance().getPhoneNum(mActivity);
		PkgSendServer.getInstance().sendCommitRegionStroe(phone, did, regionId, storeId);
		PkgSendServer.getInstance().sendUserInfoData(brandId, carTypeId, phone, carInfoJson, did, useForWork);
	}

	@Override
	public void onhandleServerReceiveMsg(Pkg pkg) {
		final boolean isRegister = ACTION_REGISTER_INFO.equals(currentAction);
		if (isRegister) {
			// 车机收到车主信息后回复认证结果
			DataPacketEventUtil.sendCompleteCarOwnerInfo(carInfoJson);
		}
		ThreadExecutor.post(new Runnable() {
			@Override
			public void run() {
				ThreadExecutor.showToast("提交成功！");
				if (isRegister) {
					backToMapView();
				} else {
					changeFragment(CarListFragment.class.getName(), new Intent(CarListFragment.ACTION_COME_IN));
				}
			}
		});
	}

	/**
	 * The region screen has shown the server's error; the form stays for another try.
	 */
	@Override
	public void onhandleServerErroMsg(Pkg pkg) {
	}
}
