/*
 * Hosts five bottom-tab fragments in one container, hiding all of them and then showing or lazily
 * adding the chosen one in a single transaction. After recreation the fragments are found again by
 * their tags "tab0" to "tab4", so the lazy creation does not add duplicates. At launch the JPush
 * extras JSON can open a detail screen chosen by content type, and menu targets can open further
 * screens or switch tabs. Results for request codes 9 and 10 are handled, and leaving needs two
 * back presses within four seconds. The "apping" preference is true from onCreate until onDestroy.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.welravio.app.shitai.bean.channel.ChannelItem;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.UIModule.BottomTab;
import com.welravio.app.shitai.activity.diagram.SummaryImageActivity;
import com.welravio.app.shitai.activity.live.LiveSummaryActivity;
import com.welravio.app.shitai.activity.news.SummaryNewsActivity1;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.content.ContentTargetView;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.BroadCastFragment;
import com.welravio.app.shitai.fragment.LiveFragment;
import com.welravio.app.shitai.fragment.MainExposeFragment;
import com.welravio.app.shitai.fragment.MainFindFragment;
import com.welravio.app.shitai.fragment.MainIndexFragment;
import com.welravio.app.shitai.fragment.MainPersonalFragment;
import com.welravio.app.shitai.fragment.NetLiveFragment;
import com.welravio.app.shitai.utils.StatusBarTools;
import com.welravio.app.shitai.utils.ToastUtil;
import com.welravio.app.shitai.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseConfigActivity {

    /**
     * Each field's index matches its tab position and its tag "tabN"; null means the tab was never
     * shown.
     */
    private Fragment indexFragment, liveFragment, findFragment, personalFragment,forthFragment;
    /**
     * Position of the visible tab, 0 to 4; onKeyDown reads it.
     */
    private int curFragment = 0;
    private BottomTab bottomTab;

    LoadingView loadingView;

    /**
     * Set by the first back press and cleared by the background thread in resetBackKeyClickFlag
     * four seconds later.
     */
    private boolean backKeyClickedOnce = false;

    /**
     * Holds every fragment initFragment creates; fragments restored by tag are not added to it.
     */
    private List<Fragment> mDirtyFragList;//非ViewPagerFragment , 布局中没加的Fragment列表

    private ContentTargetView ctv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the app as running; onDestroy sets the same key back to false.
        PreferenceUtil.getInstance(getApplicationContext()).setBoolean("apping", true);
        setContentView(R.layout.activity_main_, true);
        StatusBarTools.setNoStatusBar(this);
        StatusBarTools.setStatusBarColor(this, R.color.theme_color);
        mDirtyFragList = new ArrayList<>();
        // Without these lookups the null fields would make initFragment add a second copy of each
        // restored fragment.
        if (savedInstanceState != null) {
            indexFragment = getSupportFragmentManager().findFragmentByTag("tab0");
            liveFragment = getSupportFragmentManager().findFragmentByTag("tab1");
            findFragment = getSupportFragmentManager().findFragmentByTag("tab2");
            forthFragment = getSupportFragmentManager().findFragmentByTag("tab3");
            personalFragment = getSupportFragmentManager().findFragmentByTag("tab4");
        }

        //get extra
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
                String message = bundle.getString(JPushInterface.EXTRA_ALERT);

                // The push payload is JSON; Gson returns null for a null string, so a launch
                // without push extras opens no detail screen.
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
                //build内容视图ContentTarget
                ctv = new Gson().fromJson(extras, ContentTargetView.class);
                if (ctv != null)
                    toSummaryActivity(ctv);
            }
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        bottomTab = (BottomTab) findViewById(R.id.bottom_tab);
        // Positions 0 to 4 show that tab and record it as current; any other position is ignored.
        bottomTab.setListener(new BottomTab.OnClickTabLister() {
            @Override
            public void onClickTab(int position) {
                switch (position) {
                    case 0:
                        initFragment(0);
                        curFragment = 0;
                        break;
                    case 1:
                        initFragment(1);
                        curFragment = 1;
                        break;
                    case 2:
                        initFragment(2);
                        curFragment = 2;
                        break;
                    case 3:
                        initFragment(3);
                        curFragment = 3;
                        break;
                    case 4:
                        initFragment(4);
                        curFragment = 4;
                        break;
                    default:
                        break;
                }
            }
        });
        showDefaultIndex();
    }

    private void showDefaultIndex() {
        initFragment(0);
        curFragment = 0;
    }

    private void initFragment(int fragment) {
        // Hiding all tabs and showing the target in the same transaction means only one tab is
        // visible after commit.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        switch (fragment) {
            case 0:
                // Created on first selection and added under its tag; later selections only show
                // the existing instance.
                if (indexFragment == null) {
                    indexFragment = new MainIndexFragment();
                    transaction.add(R.id.fl_activity_main_content, indexFragment, "tab0");
                    mDirtyFragList.add(indexFragment);
                } else {
                    transaction.show(indexFragment);
                }
                break;
            case 1:
                if (liveFragment == null) {
                    // Tab 1 holds a FusionMediaFragment, unlike the type used for liveFragment
                    // elsewhere.
                    liveFragment = new FusionMediaFragment();
                    transaction.add(R.id.fl_activity_main_content, liveFragment, "tab1");
                    mDirtyFragList.add(liveFragment);
                } else {
                    transaction.show(liveFragment);
                }
                break;
            case 2:
                if (findFragment == null) {
                    findFragment = new MainFindFragment();
                    transaction.add(R.id.fl_activity_main_content, findFragment, "tab2");
                    mDirtyFragList.add(findFragment);
                } else {
                    transaction.show(findFragment);
                }
                break;
            case 3:
                if (forthFragment == null) {
                    forthFragment = new MainExposeFragment();
                    transaction.add(R.id.fl_activity_main_content, forthFragment, "tab3");
                    mDirtyFragList.add(forthFragment);
                } else {
                    transaction.show(forthFragment);
                }
                break;
            case 4:
                if (personalFragment == null) {
                    personalFragment = new MainPersonalFragment();
                    transaction.add(R.id.fl_activity_main_content, personalFragment, "tab4");
                    mDirtyFragList.add(personalFragment);
                } else {
                    transaction.show(personalFragment);
                }
                break;
        }
        transaction.commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Tabs not yet created are skipped, since a transaction cannot hide a null fragment.
        if (indexFragment != null)
            transaction.hide(indexFragment);
        if (liveFragment != null)
            transaction.hide(liveFragment);
        if (findFragment != null)
            transaction.hide(findFragment);
        if (forthFragment != null)
            transaction.hide(forthFragment);
        if (personalFragment != null)
            transaction.hide(personalFragment);
    }

    private void destroyDirtyFrags() {
        for (Fragment f : mDirtyFragList) {
        }
    }

    /**
     * The push type is matched ignoring case. A null or unknown type starts nothing. The id travels
     * under both keys the detail screens read, the menu id under INTENT_KEY_MENU_ID, and the push
     * JSON as the "obj" channel that LiveSummaryActivity reads.
     */
    protected void toSummaryActivity(ContentTargetView ctarget) {
        Intent intent = new Intent();
        String id = ctarget.getId();
        String type = ctarget.getType();
        String menuId = ctarget.getMenuId();
        if(type == null)
            return;

        // Stays null for any type other than the four listed, which ends the method without
        // starting anything.
        Class c = null;
        if (type.equalsIgnoreCase("news"))
            c = SummaryNewsActivity1.class;
        else if (type.equalsIgnoreCase("photo"))
            c = SummaryImageActivity.class;
        else if (type.equalsIgnoreCase("player"))
            c = LiveSummaryActivity.class;
        else if (type.equalsIgnoreCase("commodity"))
            c = SummaryCommodityActivity.class;
        if(c == null)
            return;

        intent.putExtra("INTENT_KEY_PARAM", id);
        intent.putExtra("intent_key_param_id", id);
        // Parses this activity's own raw push JSON again as a ChannelItem, separate from the
        // ContentTargetView passed in.
        intent.putExtra("obj", new Gson().fromJson(getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA), ChannelItem.class));
        intent.putExtra("INTENT_KEY_MENU_ID", menuId);
        // Marks the detail screen as opened from a push ("推送"); the two title extras are given the
        // placeholder "-".
        intent.putExtra("page", "推送");
        intent.putExtra("pagetTitle", "-");
        intent.putExtra("tabTitle", "-");
        intent.setClass(this, c);
        // onActivityResult has no case for request code 12, so the detail screen's result is only
        // logged.
        startActivityForResult(intent, 12);
    }

    //交互跳首页条指定标签
    public void forIndexMenuClick(MenuTargetView vtarget) {
        // The id is matched ignoring case; "find" switches to the third tab through bottomTab
        // instead of starting a screen, and unknown ids do nothing.
        String menu = vtarget.getParams().getId();
        if (menu.equalsIgnoreCase("live"))
            startActivityForResult(new Intent(this, LiveFragment.class),0);
        else if (menu.equalsIgnoreCase("expose"))
            startActivityForResult(new Intent(this, MainExposeActivity.class), 0);
        else if (menu.equalsIgnoreCase("activitylive"))
            startActivityForResult(new Intent(this, NetLiveFragment.class), 0);
        else if (menu.equalsIgnoreCase("broadcast"))
            startActivityForResult(new Intent(this, BroadCastFragment.class), 0);
        else if (menu.equalsIgnoreCase("find"))
            bottomTab.clickThirdTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyDirtyFrags();
        // Cleared here so the preference reads false once this activity is gone.
        PreferenceUtil.getInstance(getApplicationContext()).setBoolean("apping", false);
    }

    @Override
    public void onConfigLoadComplete() {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("onActivityResult .. requestCode=" + requestCode);
        // Code 9 refreshes tab 3's post list when that tab exists; code 10 forwards a scan result
        // to ScanningResultActivity; other codes are only logged.
        switch (requestCode) {
            case 9:
                if (resultCode == RESULT_OK) {
                    if (forthFragment != null) {
                        ((MainExposeFragment) forthFragment).updatePostListContent();
                    }
                }
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, ScanningResultActivity.class);
                    // With RESULT_OK, the returned Intent must carry extras holding "result",
                    // because they are read without null checks.
                    intent.putExtra("result", data.getExtras().getString("result"));
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 重置BACK KEY点击flag
     */
    private void resetBackKeyClickFlag() {
        // A background thread sleeps four seconds and then clears the flag; an interrupt only
        // prints the trace and the flag is still cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(4 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                backKeyClickedOnce = false;
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (curFragment == 3) {
                    if (forthFragment != null) {
                    }
                }

                // A second press within the four-second window goes to the default back handling.
                if (backKeyClickedOnce) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    // The first press only arms the flag, shows the exit hint and starts the reset
                    // timer.
                    backKeyClickedOnce = true;
                    ToastUtil.showToast(this, R.string.click_to_exit, R.drawable.ic_toast_happy);
                    resetBackKeyClickFlag();
                }
                // Returning true consumes the first press, so the activity stays open.
                return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
