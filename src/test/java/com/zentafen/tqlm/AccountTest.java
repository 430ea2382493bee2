/*
 * End-to-end tests of the account screens (the mine tab, login, registration, password reset,
 * WeChat login and binding, and settings), all talking to BackEndStub. Accounts are made straight
 * on the back end with post, using the SMS code the stub last issued. Each test then drives
 * screens by typing, clicking and polling for toasts or finishing. Started screens are followed
 * through the intents their parent recorded, and results are fed back by hand with receiveResult.
 * Assertions read UserInfoManager to see what each flow stored or cleared.
 */
package com.zentafen.tqlm;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zentafen.tqlm.activity.BindPhoneActivity;
import com.zentafen.tqlm.activity.ForgetPasswordActivity;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.RegisterActivity;
import com.zentafen.tqlm.activity.personal.AboutUsActivity;
import com.zentafen.tqlm.activity.personal.ModifyNicknameActivity;
import com.zentafen.tqlm.activity.personal.ModifyPasswordActivity;
import com.zentafen.tqlm.activity.personal.NoviceGuideActivity;
import com.zentafen.tqlm.activity.personal.SettingsActivity;
import com.zentafen.tqlm.manage.UserInfoManager;
import com.zentafen.tqlm.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mine, login, register, forgotten password, WeChat login, settings.
 */
public class AccountTest extends AppTestBase {

    /**
     * Always eleven digits, since the random part spans 10000000 to 99999998; for example,
     * Math.random() 0.5 gives 13854999999. A fresh number keeps tests from meeting accounts made
     * earlier on the shared back end.
     */
    private static String newPhone() {
        return "138" + (10000000 + (int) (Math.random() * 89999999));
    }

    /**
     * The SMS request must come first, since register.php is given the code the stub last sent to
     * this number.
     */
    private static String register(String phone, String password) throws Exception {
        post("smsSend.php", new JSONObject().put("a", phone));
        post("register.php", new JSONObject().put("a", phone).put("b", backEnd.lastSmsCode(phone)).put("c", password));
        return phone;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /**
     * Fails at waitUntil's deadline if the latest toast never matches.
     */
    private static void clickAndToast(Activity activity, int id, String toast) throws Exception {
        click(activity, id);
        waitForToast(toast);
    }

    /**
     * Finishing happens in a network callback, so it is polled rather than checked once.
     */
    private static void waitFinishing(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    /** Fills phone and password in LoginActivity and taps login. */
    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.account_edit, phone);
        type(login, R.id.password_edit, password);
        // Nothing is awaited here; callers wait for a toast or for finishing.
        click(login, R.id.login_text);
    }

    /** Asks for an SMS code in a phone + code screen and types it in. */
    private static void smsCode(Activity activity, String phone) throws Exception {
        type(activity, R.id.phone_edit, phone);
        // Waiting for the toast lets the request reach the stub before lastSmsCode reads the code.
        clickAndToast(activity, R.id.get_code_text, "验证码已发送");
        type(activity, R.id.code_edit, backEnd.lastSmsCode(phone));
    }

    private static Intent started(Activity from, Class<?> type) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // with none started, the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The new screen is built with the recorded intent, so its extras arrive as the app sent
        // them.
        return start(type, started(from, type));
    }

    @Test
    public void mineShowsLoginStateAndOpensRows() throws Exception {
        String phone = register(newPhone(), "pw1234");
        // data.a of the login answer is the number the mine tab shows after ID.
        String number = post("login.php", new JSONObject().put("a", phone).put("b", "pw1234"))
                .getJSONObject("data").getString("a");
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_mine);
        assertEquals("未登录", text(main, R.id.user_name));
        click(main, R.id.my_collection_layout);
        assertEquals("您尚未登录", ShadowToast.getTextOfLatestToast());
        // A logged-out tap on collections must start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.about_us_layout);
        started(main, AboutUsActivity.class);
        click(main, R.id.novice_guide_layout);
        started(main, NoviceGuideActivity.class);

        click(main, R.id.user_name);
        // Peeked first because next then consumes this start; the kept intent is what
        // receiveResult matches.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        LoginActivity login = next(main, LoginActivity.class);
        login(login, phone, "pw1234");
        waitFinishing(login);
        // The result is handed back to main by hand, and the looper is idled so the refreshed name
        // is drawn.
        shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The default name ends with the last four digits; for example, 13854999999 gives 用户9999.
        assertEquals("用户" + phone.substring(7), text(main, R.id.user_name));
        assertEquals("ID：" + number, text(main, R.id.user_id));
    }

    @Test
    public void loginRefusesBadInputAndShowsBackEndMessage() throws Exception {
        String phone = register(newPhone(), "right1");
        LoginActivity login = start(LoginActivity.class, null);
        // Checks run in order: empty phone, bad format, empty password, then the back end's
        // answer.
        clickAndToast(login, R.id.login_text, "请输入手机号码");
        // Seven digits fail the format check before any request.
        login(login, "1381234", "right1");
        waitForToast("手机格式不正确");
        login(login, phone, "");
        waitForToast("请输入密码");
        login(login, phone, "wrong1");
        waitForToast("密码错误");
        login(login, phone, "right1");
        waitFinishing(login);
        // A successful login closes with this code for the caller.
        assertEquals(LoginActivity.LoginActivity_Code, shadowOf(login).getResultCode());
        assertEquals(phone, UserInfoManager.getData(UserInfoManager.PHONE_NUMBER, ""));
        assertEquals("用户" + phone.substring(7), UserInfoManager.getData(UserInfoManager.USER_NAME, ""));
    }

    @Test
    public void registerWithSmsCodeThenLogIn() throws Exception {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.free_register_text);
        RegisterActivity register = next(login, RegisterActivity.class);
        type(register, R.id.phone_edit, phone);
        // Commit without a code is refused before any request.
        clickAndToast(register, R.id.commit_text, "请输入验证码");
        smsCode(register, phone);
        type(register, R.id.password_edit, "reg123");
        clickAndToast(register, R.id.commit_text, "注册成功");
        assertTrue(register.isFinishing());
        // The login screen underneath is reused with the new account.
        login(login, phone, "reg123");
        waitFinishing(login);
        assertEquals(phone, UserInfoManager.getData(UserInfoManager.PHONE_NUMBER, ""));
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        String phone = register(newPhone(), "old123");
        LoginActivity login = start(LoginActivity.class, null);
        click(login, R.id.forget_password_text);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        smsCode(forget, phone);
        clickAndToast(forget, R.id.commit_text, "请输入密码");
        type(forget, R.id.password_edit, "new123");
        clickAndToast(forget, R.id.commit_text, "密码已重置");
        assertTrue(forget.isFinishing());
        // After the reset, the back end refuses the old password.
        login(login, phone, "old123");
        waitForToast("密码错误");
        login(login, phone, "new123");
        waitFinishing(login);
        assertEquals(phone, UserInfoManager.getData(UserInfoManager.PHONE_NUMBER, ""));
    }

    /** WeChat answers the app's SendAuth.Req: the code reaches WXEntryActivity. */
    private static void weChatAnswers(String code) {
        // Built as the SDK would deliver it and passed to onResp directly.
        SendAuth.Resp resp = new SendAuth.Resp();
        // 0 is ERR_OK, the only code WXEntryActivity goes on with.
        resp.errCode = 0;
        resp.code = code;
        start(WXEntryActivity.class, null).onResp(resp);
    }

    @Test
    public void weChatLoginBindsPhoneThenRefreshes() throws Exception {
        String phone = newPhone();
        MainActivity main = start(MainActivity.class, null);
        click(main, R.id.tab_mine);
        click(main, R.id.user_name);
        final LoginActivity login = next(main, LoginActivity.class);
        // Not logged in, so WXEntryActivity tags its event 110, and the login screen answers by
        // opening BindPhoneActivity.
        weChatAnswers("code-" + phone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(login).peekNextStartedActivity() != null;
            }
        });
        BindPhoneActivity bind = next(login, BindPhoneActivity.class);
        // The wx extra holds the openid; the expected name uses its last four characters.
        String openid = bind.getIntent().getStringExtra("wx");
        String name = "微信用户" + openid.substring(openid.length() - 4);
        smsCode(bind, phone);
        // The field is cleared to check that an empty code is refused.
        type(bind, R.id.code_edit, "");
        clickAndToast(bind, R.id.commit_text, "请输入验证码");
        type(bind, R.id.code_edit, backEnd.lastSmsCode(phone));
        click(bind, R.id.commit_text);
        waitFinishing(bind);
        // Binding also closes the login screen beneath it.
        assertTrue(login.isFinishing());
        assertEquals(phone, UserInfoManager.getData(UserInfoManager.PHONE_NUMBER, ""));
        assertEquals("1", UserInfoManager.getData(UserInfoManager.IS_BIND_WX, ""));
        // main updates its name without a result being passed back.
        assertEquals(name, text(main, R.id.user_name));

        // Kept to compare with what a second WeChat login stores.
        String token = UserInfoManager.getData(UserInfoManager.USER_TOKEN, "");
        String refreshToken = UserInfoManager.getData(UserInfoManager.WX_TOKEN, "");
        LoginActivity again = start(LoginActivity.class, null);
        // With a refresh token stored, this login ends without the bind screen.
        click(again, R.id.wx_image);
        waitFinishing(again);
        assertEquals(LoginActivity.LoginActivity_Code, shadowOf(again).getResultCode());
        // The refresh token stays, the user token is replaced and the name is kept.
        assertEquals(refreshToken, UserInfoManager.getData(UserInfoManager.WX_TOKEN, ""));
        assertFalse(token.equals(UserInfoManager.getData(UserInfoManager.USER_TOKEN, "")));
        assertEquals(name, UserInfoManager.getData(UserInfoManager.USER_NAME, ""));
    }

    @Test
    public void weChatTokenAndOpenidAreKeptApart() {
        // Writing the openid must not overwrite the token stored under WX_TOKEN.
        UserInfoManager.setData(UserInfoManager.WX_TOKEN, "refresh-token");
        UserInfoManager.setData(UserInfoManager.WX_OPENID, "openid");
        assertEquals("refresh-token", UserInfoManager.getData(UserInfoManager.WX_TOKEN, ""));
    }

    @Test
    public void settingsShowAndChangeTheAccount() throws Exception {
        String phone = logInNewUser("set123");
        // 2048 bytes in the cache directory make the size read 2.0KB, as 2048 / 1024 = 2.0.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        final SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals("用户" + phone.substring(7), text(settings, R.id.nickname));
        assertEquals("未绑定", text(settings, R.id.wx_bind));
        assertEquals("2.0KB", text(settings, R.id.cache_size));

        click(settings, R.id.nickname_layout);
        // Peeked so the result can be delivered back to settings later.
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        ModifyNicknameActivity nickname = next(settings, ModifyNicknameActivity.class);
        clickAndToast(nickname, R.id.sure_modify, "请输入昵称");
        type(nickname, R.id.nickname_edit, "小明");
        clickAndToast(nickname, R.id.sure_modify, "修改成功");
        assertTrue(nickname.isFinishing());
        // The nickname screen's result intent is passed back; after it, settings shows the new
        // name.
        shadowOf(settings).receiveResult(request, shadowOf(nickname).getResultCode(), shadowOf(nickname).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小明", text(settings, R.id.nickname));

        click(settings, R.id.modify_password_layout);
        ModifyPasswordActivity password = next(settings, ModifyPasswordActivity.class);
        // Validation order: a new password equal to the old one, then two entries that differ,
        // then success.
        type(password, R.id.old_password, "set123");
        type(password, R.id.new_password, "set123");
        type(password, R.id.new_password_again, "set123");
        clickAndToast(password, R.id.sure_modify, "新密码不能与原密码相同");
        type(password, R.id.new_password, "set456");
        clickAndToast(password, R.id.sure_modify, "两次密码不一致");
        type(password, R.id.new_password_again, "set456");
        clickAndToast(password, R.id.sure_modify, "修改成功");
        assertTrue(password.isFinishing());
        assertEquals(phone, UserInfoManager.getData(UserInfoManager.PHONE_NUMBER, ""));

        click(settings, R.id.wx_bind_layout);
        // Logged in now, so the event is tagged 112 and settings handles the binding.
        weChatAnswers("bind-" + phone);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已绑定".equals(text(settings, R.id.wx_bind));
            }
        });
        // A second tap is refused once bound.
        clickAndToast(settings, R.id.wx_bind_layout, "您已经绑定过微信了");
        // A fresh settings screen reads the bound state too.
        assertEquals("已绑定", text(start(SettingsActivity.class, null), R.id.wx_bind));

        click(settings, R.id.clear_cache_layout);
        // Clearing asks for confirmation in a popup, and its sure_text confirms.
        shadowOf(settings.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure_text).performClick();
        assertEquals("0.0KB", text(settings, R.id.cache_size));

        // The starting label is not fixed, so the test checks that each tap flips it.
        String before = text(settings, R.id.taobao_action);
        click(settings, R.id.taobao_logout_layout);
        assertEquals(before.equals("授权") ? "取消授权" : "授权", text(settings, R.id.taobao_action));
        click(settings, R.id.taobao_logout_layout);
        assertEquals(before, text(settings, R.id.taobao_action));

        // Logging out closes settings and clears the login, the refresh token and the name.
        click(settings, R.id.exit_loin);
        assertTrue(settings.isFinishing());
        assertFalse(UserInfoManager.isLogin());
        assertEquals("", UserInfoManager.getData(UserInfoManager.WX_TOKEN, ""));
        assertEquals("", UserInfoManager.getData(UserInfoManager.USER_NAME, ""));
    }
}
