/*
 * Drives the account screens end to end against the stub server and checks each outcome through
 * the "ZTX" preferences, the toasts and later logins. Most tests first register a new mobile
 * number through AppTest.register, then prove that a password changed by logging in with the old
 * one and then the new one. Number 13800000001 logs in with no registration before it, so the
 * server already knows it. The waits go through waitUntil because login and code replies arrive
 * from the app's worker threads.
 */
package com.solmeza.mainInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.example.zhlc.R;
import com.solmeza.AppTest;
import com.solmeza.personalcenterInterface.ModifyPasswordActivity;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, reset a forgotten password, change the password. */
public class AccountTest extends AppTest {
	/**
	 * The session file that the app writes; AppTest.login clears and polls this same file.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("ZTX", 0);
	}

	/**
	 * Unlike AppTest.login, this leaves the preferences alone and returns the toast whatever the
	 * outcome, so refused logins can use it too.
	 */
	private static String loginAnswer(String mobile, String password) throws InterruptedException {
		LoginActivity screen = start(LoginActivity.class);
		type(screen, R.id.phonenum, mobile);
		type(screen, R.id.password, password);
		// Without this reset, a toast left over from an earlier step would end the wait at once.
		ShadowToast.reset();
		click(screen, R.id.login);
		waitUntil(() -> lastToast() != null);
		return lastToast();
	}

	@Test
	public void loginKeepsTheSessionAndRegistersForPush() throws Exception {
		login("13800000001", "123456");
		assertEquals("1", prefs().getString("userid", null));
		// sess_name holds the key under which the session itself is kept, so the session is read
		// in two steps.
		String sessionName = prefs().getString("sess_name", null);
		assertFalse(prefs().getString(sessionName, "").isEmpty());
		assertEquals("张三", prefs().getString("username", null));
		assertEquals("token-zhihuixiaoqu1", XGPushConfig.getToken(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		// AppTest.login would wait on islogin until its 15-second timeout here, so the reply is
		// read from the toast instead.
		assertEquals("用户名不存在或密码错误！", loginAnswer("13800000001", "wrong"));
		assertFalse(prefs().getBoolean("islogin", false));
	}

	@Test
	public void registeredUserLogsInAndCannotRegisterTwice() throws Exception {
		register("13911110001", "secret1");
		assertEquals("登录成功", loginAnswer("13911110001", "secret1"));

		// Asking for a code with the same number again is refused, so no code screen opens.
		RegisterActivity again = start(RegisterActivity.class);
		type(again, R.id.inputnum, "13911110001");
		click(again, R.id.getcertification);
		waitUntil(() -> "该手机号已注册".equals(lastToast()));
	}

	@Test
	public void wrongOrEmptyCodeIsRefused() throws Exception {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.inputnum, "13911110002");
		click(register, R.id.getcertification);
		CertificationActivity certification = nextWhenStarted(register, CertificationActivity.class);
		click(certification, R.id.agreement);
		// Checked with no wait: the screen itself refuses an empty code.
		assertEquals("请输入验证码！", lastToast());
		String sent = server.sentCodes.get(server.sentCodes.size() - 1);
		// Picks a code that surely differs from the one sent: if the server sent 000000 the test
		// types 111111, otherwise it types 000000.
		type(certification, R.id.inputcertification, sent.equals("000000") ? "111111" : "000000");
		click(certification, R.id.agreement);
		waitUntil(() -> "验证码错误".equals(lastToast()));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		register("13911110003", "before");
		// The forgotten-password screen leads through the same code and password screens as
		// registration.
		LoseActivityActivity lose = start(LoseActivityActivity.class);
		type(lose, R.id.inputnum, "13911110003");
		click(lose, R.id.getcertification);
		CertificationActivity certification = nextWhenStarted(lose, CertificationActivity.class);
		type(certification, R.id.inputcertification, server.sentCodes.get(server.sentCodes.size() - 1));
		click(certification, R.id.agreement);
		PasswordActivity pass = nextWhenStarted(certification, PasswordActivity.class);
		type(pass, R.id.inputpwd, "after");
		type(pass, R.id.surepwd, "after");
		click(pass, R.id.register);
		nextWhenStarted(pass, MainActivity.class);
		// The old password now fails and the new one works, so the reset reached the server.
		assertEquals("用户名不存在或密码错误！", loginAnswer("13911110003", "before"));
		assertEquals("登录成功", loginAnswer("13911110003", "after"));
	}

	@Test
	public void passwordIsChangedOnlyWithTheOldOne() throws Exception {
		register("13911110004", "first");
		login("13911110004", "first");
		ModifyPasswordActivity modify = start(ModifyPasswordActivity.class);
		type(modify, R.id.inputold, "wrong");
		type(modify, R.id.inputnew, "second");
		type(modify, R.id.inputnew1, "second");
		click(modify, R.id.inputsure);
		// A wrong old password leaves the screen open; the screen finishing is the only sign of
		// success.
		waitUntil(() -> "原密码错误".equals(lastToast()));
		type(modify, R.id.inputold, "first");
		type(modify, R.id.inputnew, "second");
		type(modify, R.id.inputnew1, "second");
		click(modify, R.id.inputsure);
		waitUntil(() -> modify.isFinishing());
		assertEquals("登录成功", loginAnswer("13911110004", "second"));
	}
}
