/*
 * Shows the signed-in user's avatar and nickname and opens other screens from a fixed set of
 * tappable rows. Login state, avatar URL, name and user id are read from PreferenceUtil on each
 * visit. onCreateView binds the views and fills the header if logged in. onStart calls getinfo,
 * which either refreshes the header or resets it to the sign-in placeholder. Every tap arrives at
 * onViewClicked, which starts the matching screen and records a point through BuryUtils, except
 * sharing, which starts no screen.
 */
package com.welravio.app.shitai.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.toolbox.ImageLoader;
import com.welravio.app.shitai.MyApplication;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.MainExposeActivity;
import com.welravio.app.shitai.activity.SettingActivity;
import com.welravio.app.shitai.activity.SlideContentActivity;
import com.welravio.app.shitai.activity.login.ModifyActivity;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.bean.menu.Params;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.common.ShareCommon;
import com.welravio.app.shitai.utils.BuryUtils;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.utils.UIUtils;
import com.welravio.app.shitai.widget.CircleNetworkImageView;

import java.util.ArrayList;

public class MainPersonalFragment extends BaseFragment {
    @Bind(R.id.iv_personnal_head)
    CircleNetworkImageView mIvPersonnalHead;
    @Bind(R.id.tv_nickname)
    TextView mTvNickname;
    @Bind(R.id.lay_shoucang)
    FrameLayout mLayShoucang;
    @Bind(R.id.lay_baoliao)
    FrameLayout mLayBaoliao;
    @Bind(R.id.lay_share)
    FrameLayout mLayShare;
    @Bind(R.id.lay_jubao)
    FrameLayout mLayJubao;
    @Bind(R.id.lay_setting)
    FrameLayout mLaySetting;

    protected ArrayList<MenuItem> menuList;
    protected String mType;
    private String mRightMenuId;
    protected MyListAdapter<MenuItem> adapter;


    public MainPersonalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_personal, container, false);
        ButterKnife.bind(this,view);

        // The root view is cast to LinearLayout here, so the layout's root must be a LinearLayout.
        StatusBarTools.addStatusView(getActivity(), (LinearLayout) view, Color.BLACK);
        initView(view);
        return view;
    }

    private void initView(View view) {
        getUserInfo();
    }

    /**
     * Runs on every onStart, so coming back from another screen shows the current login state;
     * when logged out it resets the avatar to the circle drawable and shows the register/login
     * label.
     */
    public void getinfo(){
        boolean isLogin = PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login");
        if (isLogin) {
            getUserInfo();
        } else {
            mIvPersonnalHead.cleanContains();
            mIvPersonnalHead.setImageResource(R.drawable.bg_circle_uicon);
            mTvNickname.setText("注册/登录");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden){
            BuryUtils.buryPoint(getActivity(),"底导航","-","-","点击","我的");
        }
    }

    /**
     * Does nothing when logged out, leaving the header as it is; otherwise it shows the stored
     * name and loads the stored avatar URL through the application's shared ImageLoader, with one
     * drawable used both while loading and on error.
     */
    private void getUserInfo() {
        boolean isLogin = PreferenceUtil.getInstance(getActivity()).getBoolean("preference_key_is_login", false);
        if (!isLogin) return;
        ImageLoader loader = MyApplication.getInstance().getImageLoader();
        String url = PreferenceUtil.getInstance(getActivity()).getString("preference_users_face_url");
        String userName = PreferenceUtil.getInstance(getActivity()).getString("preference_user_name");
        mTvNickname.setText(userName);

        mIvPersonnalHead.setImageUrl(url, loader);
        mIvPersonnalHead.setDefaultImageResId(R.drawable.icon_personnal_head_defaut);
        mIvPersonnalHead.setErrorImageResId(R.drawable.icon_personnal_head_defaut);
    }

    @Override
    public void onStart() {
        super.onStart();
        getinfo();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.iv_personnal_head, R.id.tv_nickname, R.id.lay_shoucang, R.id.lay_baoliao, R.id.lay_share, R.id.lay_jubao, R.id.lay_setting})
    public void onViewClicked(View view) {
        // Avatar and nickname fall into one case: ModifyActivity opens with the stored user id
        // only when UIUtils.checkIsLogin returns true.
        switch (view.getId()) {
            case R.id.iv_personnal_head:
            case R.id.tv_nickname:
                if (UIUtils.checkIsLogin(getActivity())) {
                    String userId = PreferenceUtil.getInstance(getActivity()).getString("preference_user_id");
                    Intent intent = new Intent(getActivity(), ModifyActivity.class);
                    intent.putExtra("INTENT_KEY_PERSON_ID", userId);
                    startActivity(intent);
                    BuryUtils.buryPoint(getActivity(),"我的","头像","-","点击","头像");
                }
                break;
            case R.id.lay_shoucang://我的收藏

                // Favorites opens SlideContentActivity as a native category target with params id
                // myfavorites; that id is also sent as INTENT_KEY_MENU_ID, together with the page,
                // pagetTitle and tabTitle strings.
                MenuTargetView targetView2 = new MenuTargetView();
                targetView2.setFlavor("category");
                targetView2.setTitle("我的收藏");
                targetView2.setType("native");
                Params params2 = new Params();
                params2.setId("myfavorites");
                targetView2.setParams(params2);

                BuryUtils.buryPoint(getActivity(),"我的",targetView2.getTitle(),"-","点击",targetView2.getTitle());

                Intent intent2 = new Intent(getActivity(), SlideContentActivity.class);
                intent2.putExtra("INTENT_KEY_MENU_TARGETVIEW", targetView2);
                intent2.putExtra("INTENT_KEY_MENU_ID", params2.getId());
                intent2.putExtra("page","我的");
                intent2.putExtra("pagetTitle",targetView2.getTitle());
                intent2.putExtra("tabTitle","-");
                startActivityForResult(intent2,0);
                break;
            case R.id.lay_baoliao://曝料
                startActivityForResult(new Intent(getActivity(), MainExposeActivity.class),0);
                break;
            case R.id.lay_share://分享app
                // Sharing goes through ShareCommon's shared instance with the activity as context.
                ShareCommon.getInstance().toastShare(getActivity());

                break;
            case R.id.lay_jubao://我的报料

                // My-reports differs from favorites in its target flavor content and its params id
                // expose with flavor myExposeListContent; the intent extras are the same.
                MenuTargetView targetView = new MenuTargetView();
                targetView.setFlavor("content");
                targetView.setTitle("我的报料");
                targetView.setType("native");
                Params params = new Params();
                params.setId("expose");
                params.setFlavor("myExposeListContent");
                targetView.setParams(params);

                BuryUtils.buryPoint(getActivity(),"我的",targetView.getTitle(),"-","点击",targetView.getTitle());

                Intent intent = new Intent(getActivity(), SlideContentActivity.class);
                intent.putExtra("INTENT_KEY_MENU_TARGETVIEW", targetView);
                intent.putExtra("INTENT_KEY_MENU_ID", params.getId());
                intent.putExtra("page","我的");
                intent.putExtra("pagetTitle",targetView.getTitle());
                intent.putExtra("tabTitle","-");
                startActivityForResult(intent,0);
                break;
            case R.id.lay_setting:
                // Settings starts its screen before recording the point, the reverse of the avatar
                // case.
                startActivityForResult(new Intent(getActivity(),SettingActivity.class),0);
                BuryUtils.buryPoint(getActivity(),"我的","-","-","点击","设置");

                break;
        }
    }
}
