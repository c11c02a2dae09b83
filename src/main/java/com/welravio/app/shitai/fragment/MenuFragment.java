/*
 * Shows a list menu whose items and type ("LEFT" or "RIGHT") come from the fragment arguments, or
 * from saved state after recreation. The host activity must implement MenuItemClickListern, and
 * every row tap is passed to it with the item's target view, the menu type and the item code. The
 * row whose target flavor is "login" is tracked. onStart fills it from stored profile preferences
 * when the user is logged in, and puts back the row's original values when they are not.
 * Subclasses can shift tapped positions with getOffset and supply their own adapter through
 * reSetAdapter.
 */
package com.welravio.app.shitai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welravio.app.shitai.Constants;
import com.welravio.app.shitai.R;
import com.welravio.app.shitai.adapter.MyListAdapter;
import com.welravio.app.shitai.base.BaseFragment;
import com.welravio.app.shitai.bean.menu.MenuItem;
import com.welravio.app.shitai.bean.menu.MenuTargetView;
import com.welravio.app.shitai.common.MyLog;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.ui.MenuItemView;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BaseFragment {
    /**
     * Row positions map to indexes in mParams after adding getOffset.
     */
    protected AbsListView mListView;
    protected ArrayList<MenuItem> mParams;
    protected MyListAdapter<MenuItem> mAdapter;
    protected MenuItemClickListern listern;
    protected TextView mTitle;
    protected String mType;

    /**
     * These are fallback values for the login row. The first updateView overwrites them with the
     * login item's own values, and they are restored when the user is logged out.
     */
    protected boolean mOldValuesCaptured;
    protected String oldTitle = "登录账号";
    protected String oldLeftIconUrl = "http:null";
    protected String oldDes = "";

    protected MenuItem mLoginMenuItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // MenuItemClickListern.
        listern = (MenuItemClickListern) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fallback login-row values are restored only if they had been captured before saving;
        // otherwise the field defaults stay in place until updateView captures them.
        if (savedInstanceState != null) {
            mType = savedInstanceState
                    .getString("FRAGMENT_KEY_MENU_TYPE");
            mParams = (ArrayList<MenuItem>) savedInstanceState
                    .getSerializable("INTENT_KEY_PARAM");
            if (savedInstanceState.getBoolean("FRAGMENT_KEY_OLD_SAVED")) {
                oldTitle = savedInstanceState.getString("FRAGMENT_KEY_OLD_TITLE");
                oldLeftIconUrl = savedInstanceState.getString("FRAGMENT_KEY_OLD_ICON");
                oldDes = savedInstanceState.getString("FRAGMENT_KEY_OLD_DES");
                mOldValuesCaptured = true;
            }
        } else {
            // On first creation the arguments must be present and carry both keys; mParams must be
            // non-null because updateView iterates it.
            Bundle bundle = getArguments();
            mParams = (ArrayList<MenuItem>) bundle
                    .getSerializable("INTENT_KEY_PARAM");
            mType = bundle.getString("FRAGMENT_KEY_MENU_TYPE");

        }
        View view = inflater.inflate(R.layout.menu_list, null);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView.setSelected(true);
        // Single choice keeps the tapped row highlighted; setViewStyle turns this off for RIGHT
        // menus.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mTitle = (TextView) view.findViewById(R.id.id_menu_title);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the ones read in onCreateView, so a recreated fragment keeps its items, its
        // type and any captured login-row values.
        outState.putSerializable("INTENT_KEY_PARAM", mParams);
        outState.putString("FRAGMENT_KEY_MENU_TYPE", mType);
        outState.putBoolean("FRAGMENT_KEY_OLD_SAVED", mOldValuesCaptured);
        outState.putString("FRAGMENT_KEY_OLD_TITLE", oldTitle);
        outState.putString("FRAGMENT_KEY_OLD_ICON", oldLeftIconUrl);
        outState.putString("FRAGMENT_KEY_OLD_DES", oldDes);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mListView and mTitle, which onCreateView has already set.
        setViewStyle(mType);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> ad, View view, int pos, long arg3) {
                // For example, with an offset of 1 a tap on row 0 reports mParams item 1.
                int new_pos = pos + getOffset();
                if (listern != null) {
                    listern.onMenuItemclicked(mParams.get(new_pos)
                            .getTargetView(), mType, mParams.get(new_pos)
                            .getCode());
                }
            }
        });
        updateView();
        // The default item is selected and reported only on first creation, so the host opens its
        // target view once and is not sent it again after recreation.
        if (savedInstanceState == null) {
            // only first time
            if (listern != null) {
                int itemIndex = getDefaultItemIndex();
                if (itemIndex != -1) {
                    MenuItem mi = mParams.get(itemIndex);
                    mListView.setItemChecked(itemIndex, true);
                    if (mi != null) // force activate item
                        listern.onMenuItemclicked(mi.getTargetView(), mType,
                                mi.getCode());
                }
            }
        }
    }

    @Override
    public void onStart() {
        MyLog.d("onStart MenuFragment ... ");
        // mLoginMenuItem is set only by updateView, which also creates mAdapter, so the adapter
        // exists whenever this branch runs.
        if (mLoginMenuItem != null)
        {
            PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(getActivity());
            boolean isLogin = preferenceUtil.getBoolean("preference_key_is_login");
            MyLog.d("onStart MenuFragment ... isLogin, isChanged" + isLogin + preferenceUtil.getBoolean("preference_users_face_is_changed"));
            if (isLogin)
            {
                MyLog.d("onStart MenuFragment ... update head");
                String userName = preferenceUtil
                        .getString("preference_user_name");
                String userImageUrl = preferenceUtil
                        .getString("preference_users_face_url");
                String userDescription = preferenceUtil
                        .getString("preference_users_signature");
                // The credit line is shown for every app type except 4 and 6.
                if(Constants.APP_TYPE != 4 && Constants.APP_TYPE != 6) {
                    int credit = preferenceUtil.getInt("preference_users_credit");
                    mLoginMenuItem.setSubTitle("积分: " + credit);
                }

                mLoginMenuItem.setTitle(userName);
                mLoginMenuItem.setLeftIcon(userImageUrl);
                // An empty signature leaves the row's current description in place.
                if (!TextUtils.isEmpty(userDescription)) {
                    mLoginMenuItem.setDescription(userDescription);
                }
            } else {
                // Logged out: the row gets back its captured values and the credit subtitle is
                // cleared.
                mLoginMenuItem.setTitle(oldTitle);
                mLoginMenuItem.setLeftIcon(oldLeftIconUrl);
                mLoginMenuItem.setDescription(oldDes);
                mLoginMenuItem.setSubTitle("");
            }
            mAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listern = null;
        mAdapter=null;
        mListView=null;
        mTitle=null;
        mType=null;
        mLoginMenuItem=null;
        // Resetting the flag makes the next updateView capture the login row's values again.
        mOldValuesCaptured = false;
        oldTitle=null;
        oldLeftIconUrl =null;
        oldDes = null;
    }

    /**
     * Rebuilds the adapter from mParams. Each item must have a target view. If more than one row
     * has the login flavor, the last one becomes mLoginMenuItem.
     */
    public void updateView() {
        List<MenuItem> list = new ArrayList<MenuItem>();
        for (MenuItem item : mParams) {
            String value = item.getTargetView().getFlavor();
            if (value != null && value.equals("login")) {
                mLoginMenuItem = item;
                // Captures the login row's values only the first time, so later updates, made
                // after onStart may already have changed the row, do not overwrite the fallbacks.
                if (!mOldValuesCaptured) {
                    oldTitle = mLoginMenuItem.getTitle();
                    oldLeftIconUrl = mLoginMenuItem.getLeftIcon();
                    oldDes = mLoginMenuItem.getDescription();
                }
            }
            list.add(item);
        }
        if (mLoginMenuItem != null) {
            mOldValuesCaptured = true;
        }
        mAdapter = new MyListAdapter<MenuItem>(getActivity(), MenuItemView.class, list);
        // A subclass may return its own adapter; null keeps the default MyListAdapter built above.
        MyListAdapter<MenuItem> newAd = reSetAdapter(list);
        if (newAd != null) {
            mAdapter = newAd;
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checks the first row and reports the first mParams item to the listener as if it had been
     * tapped. It does nothing when there is no list view.
     */
    public void checkHomeItem() {
        if (mListView != null)
        {
            mListView.setItemChecked(0, true);
            listern.onMenuItemclicked(mParams.get(0).getTargetView(), mType,
                    mParams.get(0).getCode());
        }
    }

    /**
     * 改变MENU样式
     *
     * @param type MENU类型
     */
    protected void setViewStyle(String type) {
        // LEFT gives a ListView transparent 2-pixel dividers; RIGHT hides the title and turns off
        // row selection. Any other type leaves the view unchanged.
        if (type.equals("LEFT")) {
            if (mListView instanceof ListView) {
                ListView listView = (ListView) mListView;
                listView.setDivider(getActivity().getResources()
                        .getDrawable(android.R.color.transparent));
                listView.setDividerHeight(2);
            }
        } else if (type.equals("RIGHT")) {
            mTitle.setVisibility(View.GONE);
            mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
    }

    /**
     * 更新MENU数据
     */
    public void update() {
        // Redraws the current rows without rebuilding the adapter; it has no effect before
        // updateView or after onDetach.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取默认选中的ITEM的索引
     *
     * @return 索引值
     */
    private int getDefaultItemIndex() {
        // Returns the first item flagged as default, or -1 when none is. For example, with flags
        // [false, true, true] it returns 1.
        int index = 0;
        for (index = 0; index < mParams.size(); index++) {
            if (mParams.get(index).isDefault()) {
                return index;
            }
        }
        return -1;
    }

    /**
     * In every call in this file, the parameter named pos receives the menu type (mType).
     */
    public interface MenuItemClickListern {
        public void onMenuItemclicked(MenuTargetView view, String pos,
                                      String code);
    }

    /**
     * Hook added to a tapped row position to find its mParams index; 0 here means rows and items
     * line up one to one.
     */
    public int getOffset() {
        return 0;
    }

    /**
     * Hook for a replacement adapter; returning null keeps the default.
     */
    public MyListAdapter<MenuItem> reSetAdapter(List<MenuItem> list) {
        return null;
    }

}
