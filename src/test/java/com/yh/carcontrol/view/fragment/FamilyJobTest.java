package com.yh.carcontrol.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.yh.carcontrol.AppDriver;
import com.yh.carcontrol.R;
import com.yh.carcontrol.utils.Utils;
import com.yh.library.ui.TaskProgressDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The owner of the connected car adds, renames and removes a family member through the
 * stand-in server, each change and the server's list reaching the car too; the owner's permissions
 * as the car reports them, switched on the car and the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyJobTest {
	private static final String PHONE = "13812345678";
	private final AppDriver app = new AppDriver();

	@Before
	public void setUp() throws Exception {
		app.withServer().registered(PHONE).launch();
		app.connectCar();
		app.carAuthenticates("YH0001");
		app.car.recordWrites();
		app.activity.showMenu();
		assertEquals(View.VISIBLE, app.view(R.id.id_user_management).getVisibility());
		app.click(R.id.id_user_management);
		app.shown(UserManagerFragment.class);
		app.until("the owner", () -> app.view(R.id.layout_car_owner).getVisibility() == View.VISIBLE);
	}

	@After
	public void tearDown() throws Exception {
		app.close();
	}

	@Test
	public void aFamilyMemberIsAddedRenamedAndRemoved() {
		assertEquals("138****5678", app.text(R.id.user_phone));
		app.click(R.id.add_btn);
		app.shown(AddFamilyFragment.class);
		((EditText) app.view(R.id.edittext_name)).setText("老王");
		((EditText) app.view(R.id.edittext_phonenum)).setText("1391234567");
		assertFalse(app.view(R.id.imagebtn_save).isClickable());
		((EditText) app.view(R.id.edittext_phonenum)).setText(PHONE);
		app.click(R.id.imagebtn_save);
		assertEquals("您不能将自己的号码添加为亲友!", ShadowToast.getTextOfLatestToast());
		((EditText) app.view(R.id.edittext_phonenum)).setText("13912345678");
		assertTrue(app.view(R.id.imagebtn_save).isClickable());
		app.click(R.id.imagebtn_save);
		app.carReceives(0x7003, "{\"name\":\"老王\",\"tel\":\"13912345678\"}");
		app.carReceives(0x7009, "{\"users\":{\"owner\":[{\"nickname\":\"\",\"username\":\"13812345678\",\"uid\":1,\"isowner\":1}],"
				+ "\"relatives\":[{\"nickname\":\"老王\",\"username\":\"13912345678\",\"uid\":2,\"isowner\":0,\"isfriendsee\":0}]}}");
		app.shown(UserManagerFragment.class);
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		ListView family = app.view(R.id.family_list);
		app.until("the new member", () -> family.getChildCount() == 1);
		assertEquals("139****5678", ((TextView) family.getChildAt(0).findViewById(R.id.user_phone)).getText().toString());

		family.performItemClick(family.getChildAt(0), 0, 0);
		app.shown(UserDetailFragment.class);
		assertEquals("老王", app.text(R.id.detail_text_name));
		app.click(R.id.layout_detail_name);
		app.shown(ModifyUserInfoFragment.class);
		((EditText) app.view(R.id.modify_edittext)).setText("王叔");
		app.click(R.id.save_btn);
		app.carReceives(0x7004, "{\"tel\":\"13912345678\",\"cname\":\"王叔\",\"ctel\":\"13912345678\"}");
		app.shown(UserDetailFragment.class);
		assertEquals("王叔", app.text(R.id.detail_text_name));

		app.click(R.id.remove_user);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick());
		app.shown(UserManagerFragment.class);
		app.carReceives(0x7005, "{\"tel\":\"13912345678\"}");
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		app.until("the server's list without the member", () -> !TaskProgressDialog.isShown("GetUserList"));
		assertEquals(0, family.getAdapter().getCount());
	}

	@Test
	public void theOwnersPermissionsComeFromTheCarAndGoToItAndTheServer() {
		app.click(R.id.layout_car_owner);
		app.shown(UserDetailFragment.class);
		assertEquals(View.VISIBLE, app.view(R.id.layout_owner_setup).getVisibility());
		app.carReceives(0x7008, "");
		app.carSends(0x7008, "{\"permission\":\"1\"}");
		ToggleButton visitorMayChange = app.view(R.id.allow_change_owner);
		app.until("the car's visitor permission", () -> visitorMayChange.isChecked());
		visitorMayChange.performClick();
		app.carReceives(0x7007, "0");
		assertEquals(0, Utils.getUtilsInstance().getVisitPermission(app.app));
		app.view(R.id.allow_lookup_location).performClick();
		app.carReceives(0x700e, "1");
		app.click(R.id.id_back);
		app.shown(UserManagerFragment.class); // its list request is answered after the permission's
		app.until("the user list", () -> !TaskProgressDialog.isShown("GetUserList"));
		app.idle(100);
		assertFalse(ShadowToast.showedToast("用户不存在"));
	}
}
