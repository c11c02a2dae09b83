/*
 * Shows a scanned text result that arrives under the "result" extra and lets the user copy it to
 * the clipboard. The copy button is handled here, while the rescan button and any other clicks go
 * to the base class handler. Any OK activity result replaces the shown text with that result's own
 * "result" extra.
 */
package com.welravio.app.shitai.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welravio.app.shitai.R;
import com.welravio.app.shitai.base.BaseConfigActivity;
import com.welravio.app.shitai.utils.ToastUtil;

public class ScanningResultActivity extends BaseConfigActivity implements View.OnClickListener {
    private TextView mShowTv;
    private Button mReScanningBt;
    private Button mCopyBt;
    private String mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scanning_activity);
        Intent intent=getIntent();
        mResult=intent.getStringExtra("result");
        initView();
        mShowTv.setText(mResult);
    }

    /**
     * Must run before mShowTv is used in onCreate, because this is where the views are assigned.
     */
    private void initView() {
        mShowTv = (TextView) findViewById(R.id.scanning_result_show_text);
        mReScanningBt = (Button) findViewById(R.id.scanning_rescanning_bt);
        mCopyBt = (Button) findViewById(R.id.scanning_copy_bt);
        mReScanningBt.setOnClickListener(this);
        mCopyBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.scanning_copy_bt:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip's label is "result", and its text is the current result, which a later
                // scan may already have replaced.
                cmb.setPrimaryClip(ClipData.newPlainText("result", mResult));
                ToastUtil.showToast(this, R.string.barcode_copy_success, R.drawable.ic_toast_happy);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is read as a new scan, whatever its request code.
        if (resultCode == RESULT_OK) {
            mResult = data.getExtras().getString("result");
            mShowTv.setText(mResult);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's home button closes the screen, and other items go to the base class.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view references are cleared once the activity is destroyed.
        mShowTv=null;
        mReScanningBt=null;
        mCopyBt=null;
    }

}
