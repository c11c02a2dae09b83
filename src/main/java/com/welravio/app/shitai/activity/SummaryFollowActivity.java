/*
 * Hosts one follow-list fragment in R.id.id_container_view. onCreate reads the mode, menu id,
 * follow id, from-flag and tracking strings from the Intent, and initFragment builds the fragment
 * from them. Mode "allresponselist" selects FollowListContentFragment1, which receives the id and
 * mode as plain strings. Any other mode, including none, selects FollowListContentFragment, which
 * receives a CategoryTargetView holding the id, menu id and from-flag. Both get the three tracking
 * strings.
 */
package com.welravio.app.shitai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.bean.category.CategoryTargetView;
import com.welravio.app.shitai.fragment.FollowListContentFragment;
import com.welravio.app.shitai.fragment.FollowListContentFragment1;

public class SummaryFollowActivity extends BaseConfigActivity {
	private String summaryId;
	private String followId;
	private String mMode;
	private String menuId;

	private String mFromFlag;

    /**
     * The "-" defaults are replaced in onCreate by Intent extras, which are null when an extra is
     * absent.
     */
    private String mBasePage = "-";
    private String mPageTitle = "-";
    private String mTabTitle = "-";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summary_follow_activity2);
		
		mMode = getIntent().getStringExtra("intent_key_param_mode");
		menuId = getIntent().getStringExtra("INTENT_KEY_MENU_ID");
		
		// The follow id is read as a string and passed on as intent_key_param_id or as the
		// CategoryTargetView id, depending on the mode.
		followId = getIntent().getStringExtra("INTENT_KEY_PARAM");

		mFromFlag = getIntent().getStringExtra("INTENT_KEY_FROM_FLAG");
		mBasePage = getIntent().getStringExtra("page");
		mPageTitle = getIntent().getStringExtra("pagetTitle");
		mTabTitle = getIntent().getStringExtra("tabTitle");
		
		initFragment();
	}

	@Override
	public void initCustomActionBarView() {
		super.initCustomActionBarView();
		mIvBack.setVisibility(View.VISIBLE);
	}
	
    private void initFragment() {
        Fragment fragment ;
        Bundle bundle;
        // A null mode goes to the else branch instead of throwing.
        if (mMode!=null && mMode.equals("allresponselist")) {
        	fragment = new FollowListContentFragment1();
            bundle = new Bundle();
            
            bundle.putString("intent_key_param_id", followId);
            bundle.putString("intent_key_param_mode", mMode);
            bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
            fragment.setArguments(bundle);
		} else {
	        fragment = new FollowListContentFragment();
	        CategoryTargetView categoryItem = new CategoryTargetView();
	        categoryItem.setId(followId);
	        categoryItem.setMenuId(menuId);
	        categoryItem.setFromFlag(mFromFlag);
	        
	        bundle = new Bundle();
	        
	        bundle.putSerializable("INTENT_KEY_PARAM", categoryItem);
	        bundle.putString("INTENT_KEY_MENU_ID", menuId);
	        bundle.putString("page",mBasePage);
            bundle.putString("pagetTitle", mPageTitle);
            bundle.putString("tabTitle",mTabTitle);
	        fragment.setArguments(bundle);
		}
        // replace removes any fragment already in the container before adding the new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.id_container_view, fragment);
        transaction.commit();
    }
}
