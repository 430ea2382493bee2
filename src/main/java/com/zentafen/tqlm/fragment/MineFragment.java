/*
 * Shows the personal center page: a header with a settings icon, the user's avatar, name and id,
 * and five rows that open related screens. The view follows login state through initIsLogin. It
 * runs when the view is created, when a login-refresh event arrives on the event bus, and after
 * the login or settings screen returns one of its result codes. Those results go through
 * MyHandler, which calls updateUI. User data is only read from UserInfoManager, never written.
 */
package com.zentafen.tqlm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.activity.LoginActivity;
import com.zentafen.tqlm.activity.personal.AboutUsActivity;
import com.zentafen.tqlm.activity.personal.ClientServiceCenterActivity;
import com.zentafen.tqlm.activity.personal.FeedBackAdviceActivity;
import com.zentafen.tqlm.activity.personal.MyCollectionActivity;
import com.zentafen.tqlm.activity.personal.NoviceGuideActivity;
import com.zentafen.tqlm.activity.personal.SettingsActivity;
import com.zentafen.tqlm.base.BaseFragment;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.event.OneEvent;
import com.zentafen.tqlm.manage.UserInfoManager;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心
 */

public class MineFragment extends BaseFragment {
    /**
     * Request code used for both the login and the settings screens; onActivityResult looks only
     * at the result code, so the two are not told apart here.
     */
    public static final int MimeFragment_Code = 10;
    private Context mContext;

    /**
     * Package-private so the view binder in this package can assign it; filled by ButterKnife.bind
     * in onCreateView and nulled on unbind.
     */
    @Bind(R.id.title_left)
    RelativeLayout titleLeft;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.set_image)
    ImageView setImage;
    @Bind(R.id.head_image)
    ImageView headImage;
    @Bind(R.id.user_name)
    TextView userNameText;
    @Bind(R.id.client_service_center_layout)
    RelativeLayout clientServiceCenterLayout;
    @Bind(R.id.novice_guide_layout)
    RelativeLayout noviceGuideLayout;
    @Bind(R.id.feedback_advice_layout)
    RelativeLayout feedbackAdviceLayout;
    @Bind(R.id.about_us_layout)
    RelativeLayout aboutUsLayout;
    @Bind(R.id.user_id)
    TextView userId;
    @Bind(R.id.my_collection_layout)
    RelativeLayout myCollectionLayout;
    /**
     * Built together with the fragment, so the Handler attaches to the Looper of the thread that
     * creates the fragment.
     */
    private MyHandler myHandler = new MyHandler(this);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        ButterKnife.bind(this, view);
        // The guard avoids a second registration, which EventBus rejects with an exception, when
        // the view is created again while this fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Login state must be applied after bind, because initIsLogin writes to the bound views.
        initIsLogin();
        initView();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OneEvent oneEvent) {
        // Only EVENT_CODE_111 triggers a refresh; other codes pass through untouched.
        if (oneEvent.getMsg().equals(Constant.EVENT_CODE_111)) {
            initIsLogin();
        }
    }

    /**
     * 判断是否登录初始化数据
     */
    private void initIsLogin() {
        if (UserInfoManager.isLogin()) {
            // Turning clickability off stops a listener left from an earlier logged-out pass from
            // opening the login screen again.
            userNameText.setClickable(false);
            userId.setVisibility(View.VISIBLE);
            initData();
        } else {
            userNameText.setClickable(true);
            userNameText.setText(R.string.not_login);

            // Clearing the id and resetting the avatar undo what initData showed, so a logout
            // leaves no trace of the old user.
            userId.setText("");
            userId.setVisibility(View.GONE);

            headImage.setImageResource(R.mipmap.head_error);
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    // Started for a result so onActivityResult can refresh this page when login
                    // finishes.
                    startActivityForResult(intent, MimeFragment_Code);
                }
            });
        }
    }

    private void initView() {
        titleLeft.setVisibility(View.GONE);
        title.setText(R.string.personal_center);
        setImage.setVisibility(View.VISIBLE);
        setImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read at click time, not at setup, so the choice follows later
                // logins and logouts.
                if (UserInfoManager.isLogin()) {//已经登录
                    Intent intent = new Intent(mContext, SettingsActivity.class);
                    startActivityForResult(intent, MimeFragment_Code);
                } else {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, MimeFragment_Code);
                }

            }
        });
    }

    private void initData() {
        // Each value defaults to an empty string, and an empty value skips its update. The view
        // then keeps whatever it showed before, e.g. the not-logged-in name text.
        String head_url = UserInfoManager.getData("head_url", "");
        if (!TextUtils.isEmpty(head_url)) {
            Glide.with(mContext)
                    .load(head_url)
                    .asBitmap()
                    .centerCrop()
                    .error(R.mipmap.head_error)
                    .into(new BitmapImageViewTarget(headImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            rbd.setCircular(true);
                            headImage.setImageDrawable(rbd);
                        }
                    });
        }
        String user_name = UserInfoManager.getData("user_name", "");
        if (!TextUtils.isEmpty(user_name)) {
            userNameText.setText(user_name);
        }
        String user_id = UserInfoManager.getData("user_number", "");
        if (!TextUtils.isEmpty(user_id)) {
            // For example, a stored user_number of 1024 shows as ID：1024.
            userId.setText("ID：" + user_id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The refresh goes through the handler, so it runs on a later pass of its Looper rather
        // than inside this callback.
        if (resultCode == SettingsActivity.SettingsActivity_Code) {
            myHandler.sendEmptyMessage(0);
        }
        if (resultCode == LoginActivity.LoginActivity_Code) {
            myHandler.sendEmptyMessage(0);
        }
    }

    public void updateUI() {
        initIsLogin();
    }

    @OnClick({R.id.about_us_layout, R.id.novice_guide_layout, R.id.feedback_advice_layout,
            R.id.client_service_center_layout, R.id.my_collection_layout})
    public void click(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.about_us_layout://关于
                intent = new Intent(mContext, AboutUsActivity.class);
                break;
            case R.id.novice_guide_layout://如何购买
                intent = new Intent(mContext, NoviceGuideActivity.class);
                break;
            case R.id.feedback_advice_layout://意见反馈
                intent = new Intent(mContext, FeedBackAdviceActivity.class);
                break;
            case R.id.client_service_center_layout: //客户服务中心
                intent = new Intent(mContext, ClientServiceCenterActivity.class);
                break;
            case R.id.my_collection_layout://我的收藏
                // Only this row needs a login; when logged out, a short toast is shown and intent
                // stays null, so nothing starts.
                if (UserInfoManager.isLogin()) {
                    intent = new Intent(mContext, MyCollectionActivity.class);
                } else {
                    Toast.makeText(mContext, "您尚未登录", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        if (null != intent) {
            startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    static class MyHandler extends Handler {
        /**
         * The weak reference keeps a queued message from holding the fragment alive; once the
         * fragment is collected, handleMessage does nothing.
         */
        WeakReference<MineFragment> weakReference;

        public MyHandler(MineFragment mineFragment) {
            weakReference = new WeakReference<>(mineFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MineFragment mineFragment = weakReference.get();
            if (null != mineFragment) {
                // Only what 0 is handled, and it calls updateUI; any other code is dropped.
                switch (msg.what) {
                    case 0:
                        mineFragment.updateUI();
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
