/*
 * Shows the activity_blank layout under an action bar whose centered white title comes from the
 * launching intent's "title" extra. Pressing the home arrow that the bar turns on closes the
 * activity.
 */
package com.welravio.app.shitai;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.TextView;

import com.welravio.app.shitai.base.BaseActivity;

public class BlankActivity extends BaseActivity {
    private TextView mTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
        // A missing extra gives null, which the TextView shows as empty text.
        String name = getIntent().getStringExtra("title");
        initActionBar(name);
    }

    protected void initActionBar(String name) {
        ActionBar actionBar = getActionBar();
        // Clearing every flag first means only the four flags set next stay on, whatever the theme
        // had enabled.
        actionBar.setDisplayOptions(0);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);

        // A blank but non-empty title keeps the activity label from showing beside the centered
        // custom view.
        actionBar.setTitle("　");

        mTitle = new TextView(this);
        mTitle.setText(name);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(Color.WHITE);

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        actionBar.setCustomView(mTitle, layoutParams);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // This id belongs to the up arrow that DISPLAY_HOME_AS_UP enables in initActionBar, so
            // it acts as back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
