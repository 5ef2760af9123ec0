/*
 * Robolectric tests that drive the account screens by typing, clicking and swiping real views,
 * then check the app state, stored settings, database rows and the test's cloud object. The login
 * tests cover success, refusals, auto-login at start and the auto-login tick. Register and
 * forgot-password first enter a code certain to be wrong, then the code the cloud issued. Demo
 * mode is entered and left by swipes, exercising the mode icons and the temperature slider on the
 * way.
 */
package com.lanvomex.kangquan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvomex.kangquan.db.WaterHeaterDao;
import com.lanvomex.kangquan.logic.ConfigApp;
import com.lanvomex.kangquan.logic.MediaCenter;


import android.view.MotionEvent;
import android.widget.TextView;

import com.lanvomex.kangquan.Constant.Constant;
import com.lanvomex.kangquan.view.MyProgressbarView1;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Log in, auto-login, register, forgot password, demo mode, against the cloud
 * stand-in.
 */
public class AccountTest extends AppTest {

	/**
	 * Fills both login fields before pressing the button, so each call replaces the earlier text.
	 */
	private void submitLogin(String user, String pwd) {
		type(R.id.login_edit_username, user);
		type(R.id.login_edit_password, pwd);
		click(R.id.login_login_btn);
	}

	@Test
	public void loginShowsMainScreenStoresHeatersAndPostsToken() throws Exception {
		startInstalled();
		submitLogin("13800138000", "123456");
		waitUntil("main screen", () -> shown(view(R.id.main_view_id)) && !shown(view(R.id.login_view_id)));
		assertTrue(AppApplication.getIns().isLogin());
		// A successful login must add the heater with MAC1 to the list and persist exactly one
		// heater row with that MAC.
		waitUntil("heater list", () -> MediaCenter.findFindUdpDataByMac(MAC1, MediaCenter.getIns().getWaterHeaterList()) != null);
		assertEquals(1, WaterHeaterDao.query().size());
		assertEquals(MAC1, WaterHeaterDao.query().get(0).getMac());
		assertEquals("13800138000", ConfigApp.getUserName());
		// uid 2 is the uid the auto-login test pairs with this same user name.
		waitUntil("push token", () -> cloud.tokenOf(2) != null);
	}

	@Test
	public void turningThePhoneAfterLoginRecreatesTheActivity() throws Exception {
		startInstalled();
		login("13800138000", "123456");
		android.content.res.Configuration landscape = new android.content.res.Configuration(activity.getResources().getConfiguration());
		landscape.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// Rotating to landscape makes the controller recreate the activity.
		controller.configurationChange(landscape);
		// Recreation replaces the activity object, so the field is re-read before checking it.
		activity = controller.get();
		idle();
		assertFalse(activity.isFinishing());
	}

	@Test
	public void loginRefusalsShowTheirToasts() throws Exception {
		startInstalled();
		// The empty user and empty password cases are refused in the app with resource toasts. The
		// wrong password only fails at the server, whose text is awaited.
		submitLogin("", "123456");
		assertEquals(activity.getString(R.string.yonghuming_error), toast());
		submitLogin("13800138000", "");
		assertEquals(activity.getString(R.string.mima_error), toast());
		submitLogin("13800138000", "wrong");
		waitForToast("用户名或密码错误");
		assertFalse(shown(view(R.id.main_view_id)));
	}

	@Test
	public void autoLoginAtStartWhenTicked() throws Exception {
		// A stored user name and uid before start are enough to log in automatically, without
		// typing.
		ConfigApp.setUserName("13800138000");
		ConfigApp.setUid(2);
		startInstalled();
		waitUntil("main screen", () -> shown(view(R.id.main_view_id)));
		assertTrue(AppApplication.getIns().isLogin());
		waitUntil("heater list", () -> MediaCenter.getIns().getBangList().size() == 1);
	}

	@Test
	public void tickBoxTurnsAutoLoginOffAndOn() throws Exception {
		ConfigApp.setUserName("13800138000");
		// With auto-login off, the stored user is not logged in, and the tick shows the unticked
		// drawable.
		ConfigApp.setAutoLogin(false);
		startInstalled();
		assertFalse(shown(view(R.id.main_view_id)));
		assertEquals(R.drawable.kq_login_un_gou, drawableId(view(R.id.login_auto_gou)));
		click(R.id.login_login_btn); // the stored user's password was not kept: it is asked for
		assertEquals(activity.getString(R.string.mima_error), toast());
		click(R.id.login_autologin_layout);
		assertTrue(ConfigApp.isAutoLogin());
		assertEquals(R.drawable.kq_login_gou, drawableId(view(R.id.login_auto_gou)));
		click(R.id.login_autologin_layout);
		assertFalse(ConfigApp.isAutoLogin());
	}

	@Test
	public void registerNeedsCodeAndTermsThenEntersApp() throws Exception {
		startInstalled();
		click(R.id.login_zhuce_layout);
		assertTrue(shown(view(R.id.reg_layout)));
		// Seven digits is not a valid phone number, so no code is requested.
		type(R.id.reg_edit_shouji, "1370013");
		click(R.id.reg_btn_yanzheng);
		assertEquals(activity.getString(R.string.shoujihaomageshi_error), toast());
		type(R.id.reg_edit_shouji, "13700137000");
		click(R.id.reg_btn_yanzheng);
		waitForToast(activity.getString(R.string.yanzhengmaget_suc));
		String code = cloud.codeFor("13700137000");
		// The &, + and # characters check that the password reaches the server unchanged, as
		// passwordOf confirms later.
		type(R.id.reg_edit_pass, "ab&c+1#");
		type(R.id.reg_edit_rep_pass, "ab&c+1#");
		// Types a code certain to differ from the real one: when the real code is 000000, it types
		// 111111.
		type(R.id.reg_edit_yanzhengma, code.equals("000000") ? "111111" : "000000");
		click(R.id.reg_register_btn);
		// The terms are not yet ticked, so the register click shows an alert dialog, which is
		// dismissed before ticking.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		click(R.id.reg_agree_gou);
		click(R.id.reg_register_btn);
		waitForToast("验证码错误");
		// Only after the terms tick and a wrong-code refusal does the real code register the
		// account.
		type(R.id.reg_edit_yanzhengma, code);
		click(R.id.reg_register_btn);
		waitUntil("registered tip", () -> shown(view(R.id.tip_reg_suc_layout)));
		assertEquals("ab&c+1#", cloud.passwordOf("13700137000"));

		click(R.id.reg_suc_button);
		waitUntil("main screen", () -> shown(view(R.id.main_view_id)));
		assertTrue(AppApplication.getIns().isLogin());
	}

	@Test
	public void forgotPasswordSetsNewOne() throws Exception {
		startInstalled();
		click(R.id.login_wangjimima);
		assertTrue(shown(view(R.id.wangjimima_layout)));
		type(R.id.wang_edit1, "13800138000");
		click(R.id.wang_yanzheng);
		waitForToast(activity.getString(R.string.yanzhengmaget_suc));
		String code = cloud.codeFor("13800138000");
		type(R.id.wang_edit2, code.equals("000000") ? "111111" : "000000");
		type(R.id.wang_edit3, "65&4+3#21");
		// A repeat password that differs is refused before the code is checked.
		type(R.id.wang_edit4, "654320");
		// The save button is looked up inside the login view. performClick returns true only when
		// a click listener ran.
		assertTrue(view(R.id.login_view_id, R.id.save).performClick());
		assertEquals(activity.getString(R.string.repeatmima_error), toast());
		type(R.id.wang_edit4, "65&4+3#21");
		assertTrue(view(R.id.login_view_id, R.id.save).performClick());
		waitForToast("验证码错误");
		type(R.id.wang_edit2, code);
		assertTrue(view(R.id.login_view_id, R.id.save).performClick());
		waitForToast("提交成功!");
		assertFalse(shown(view(R.id.wangjimima_layout)));
		assertEquals("65&4+3#21", cloud.passwordOf("13800138000"));
		// Logging in with the new password proves the change took effect.
		login("13800138000", "65&4+3#21");
	}

	@Test
	public void demoModeWorksLocallyAndSwipesBackToLogin() throws Exception {
		startInstalled();
		// An upward swipe from y=400 to y=100 on the login screen enters demo mode without an
		// account.
		swipe(view(R.id.login_view_id), 100, 400, 100, 100);
		waitUntil("demo main screen", () -> MediaCenter.getIns().isXuNiMode() && shown(view(R.id.main_view_id)));

		click(R.id.main_icon_shengdian);
		assertEquals(Constant.MODE_ZHINENG.MODE_SHENGDIAN.getValue(), MediaCenter.getIns().getModeZhiNeng());
		click(R.id.main_icon_24h);
		assertTrue(shown(view(R.id.main_24h_layout)));
		click(R.id.main_icon_yuyue);
		assertEquals(Constant.MODE_YEJIAN.MODE_YEJIAN_YUYUE.getValue(), MediaCenter.getIns().getModeYeJian());
		assertTrue(shown(view(R.id.seltime)));
		click(R.id.main_icon_yejian);
		assertEquals(Constant.MODE_YEJIAN.MODE_YEJIAN_YE.getValue(), MediaCenter.getIns().getModeYeJian());
		click(R.id.main_icon_p1);
		click(R.id.main_icon_p3);
		assertEquals(Constant.MODE_P.MODE_P_P3.getValue(), MediaCenter.getIns().getModeDangWei());

		MyProgressbarView1 slider = view(R.id.progressbar_2);
		long t = android.os.SystemClock.uptimeMillis();
		// A tap at x=10, y=200 on the slider must set the set-point text to 28.
		slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		slider.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200, 0));
		assertEquals("28", ((TextView) view(R.id.main_set_wendu_text)).getText().toString());

		// A long click on the slider's img3 switches the heater off and swaps the switch drawable.
		assertTrue(view(R.id.progressbar_2, R.id.img3).performLongClick());
		assertFalse(slider.isOpen());
		assertEquals(R.drawable.kq_switch_img2, drawableId(view(R.id.progressbar_2, R.id.img3)));

		// The reverse, downward swipe on the main screen returns to the login screen.
		swipe(view(R.id.main_view_id), 100, 100, 100, 400);
		idle();
		assertTrue(shown(view(R.id.login_view_id)));
		assertFalse(shown(view(R.id.main_view_id)));
	}
}
