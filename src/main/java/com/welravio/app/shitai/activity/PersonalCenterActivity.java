/*
 * Hosts the personal center page in a single fragment container. When the stored login flag is
 * false, it first opens the login screen with request code 2, and an unsuccessful return from that
 * screen closes this activity. The back key is offered to the hosted fragment first and falls
 * through to the default handling only when the fragment does not consume it.
 */
package com.welravio.app.shitai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.activity.login.LoginActivity;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.common.PreferenceUtil;
import com.welravio.app.shitai.fragment.PersonalCenterFragment;

import java.util.List;

public class PersonalCenterActivity extends BaseConfigActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        //login
        if(!PreferenceUtil.getInstance(this).getBoolean("preference_key_is_login")){
            Intent intent = new Intent(this,LoginActivity.class);
            startActivityForResult(intent,2);
        }
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a second copy.
        if(savedInstanceState==null){
            toPersonFragment();
        }
    }

    @Override
    public void initCustomActionBarView() {
        super.initCustomActionBarView();
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("个人主页");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            List<Fragment> listFragment = getSupportFragmentManager().getFragments();
            // getFragments can return null when no fragment has been added, and the default back
            // handling applies then.
            if(listFragment==null){
                return super.onKeyDown(keyCode, event);
            }

            for(Fragment itemFragment : listFragment){
                if(itemFragment instanceof PersonalCenterFragment){
                    if(((PersonalCenterFragment) itemFragment).onBackKeyDown()){
                        return true;
                    }
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 is the login screen: any result other than OK, such as backing out, finishes
        // this page. For request 4, an OK result closes the page.
        if (requestCode == 2) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }else if(requestCode == 4){
            if(resultCode == RESULT_OK){
                finish();
            }
        }
    }

    /**
     * The person id is forwarded from the launching intent unchanged, possibly null, together with
     * a target whose menu id is "contentlist".
     */
    private void toPersonFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        CategoryTargetView source = new CategoryTargetView();
        source.setMenuId("contentlist");
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_KEY_PARAM", source);
        bundle.putString("INTENT_KEY_PERSON_ID", getIntent().getStringExtra("INTENT_KEY_PERSON_ID"));
        Fragment fragment = new PersonalCenterFragment();
        fragment.setArguments(bundle);
        ft.replace(R.id.fl_activity_personal_center, fragment);
        ft.commit();
    }
}
