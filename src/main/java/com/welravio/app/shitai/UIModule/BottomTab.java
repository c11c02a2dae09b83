/*
 * A five-tab bottom bar that shows the chosen tab and reports which tab was picked. Each tab has a
 * clickable container, a normal icon and a pressed icon, and all five containers send their clicks
 * to this view's onClick. A click resets every tab to its normal icon, shows the pressed icon for
 * the chosen tab only, and then passes that tab's zero-based index to the listener. The
 * clickSecondTab, clickThirdTab and clickFourthTab methods run the same onClick path, so
 * code-driven selection looks and reports the same as a tap.
 */
package com.welravio.app.shitai.UIModule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welravio.app.shitai.R;

public class BottomTab extends LinearLayout implements View.OnClickListener {
    /**
     * Receives the zero-based tab index after each click. It has to be set before any tab is
     * clicked, real or simulated, because onClick calls it without a null check.
     */
    private OnClickTabLister listener;

    public void setListener(OnClickTabLister listener) {
        this.listener = listener;
    }

    public BottomTab(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as root makes the tab views its children, so the findViewById
        // calls in init can find them. Because of this, inflation must come before init.
        inflater.inflate(R.layout.layout_bottom_tab,this);
        init();
    }

    public BottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_bottom_tab,this);
        init();
    }

    /**
     * The five clickable tab containers. Each one has this view as its click listener.
     */
    private View tabView1;
    private View tabView2;
    private View tabView3;
    private View tabView4;
    private View tabView5;

    /**
     * Icons for the unselected state. After any click, all of them are visible except the chosen
     * tab's.
     */
    private ImageView ivTabNor1;
    private ImageView ivTabNor2;
    private ImageView ivTabNor3;
    private ImageView ivTabNor4;
    private ImageView ivTabNor5;

    /**
     * Icons for the selected state. After a click, only the chosen tab's icon is visible and the
     * other four are GONE.
     */
    private ImageView ivTabPress1;
    private ImageView ivTabPress2;
    private ImageView ivTabPress3;
    private ImageView ivTabPress4;
    private ImageView ivTabPress5;


    /**
     * Looks up all fifteen views by id and attaches the click listener to the five containers.
     * Both constructors call it right after inflation.
     */
    public void init(){
        tabView1 = findViewById(R.id.fl_tab_1);
        tabView1.setOnClickListener(this);
        tabView2 = findViewById(R.id.fl_tab_2);
        tabView2.setOnClickListener(this);
        tabView3 = findViewById(R.id.fl_tab_3);
        tabView3.setOnClickListener(this);
        tabView4 = findViewById(R.id.fl_tab_4);
        tabView4.setOnClickListener(this);
        tabView5 = findViewById(R.id.fl_tab_5);
        tabView5.setOnClickListener(this);

        ivTabNor1 = (ImageView) findViewById(R.id.iv_tab_nor_1);
        ivTabNor2 = (ImageView) findViewById(R.id.iv_tab_nor_2);
        ivTabNor3 = (ImageView) findViewById(R.id.iv_tab_nor_3);
        ivTabNor4 = (ImageView) findViewById(R.id.iv_tab_nor_4);
        ivTabNor5 = (ImageView) findViewById(R.id.iv_tab_nor_5);

        ivTabPress1 = (ImageView) findViewById(R.id.iv_tab_press_1);
        ivTabPress2 = (ImageView) findViewById(R.id.iv_tab_press_2);
        ivTabPress3 = (ImageView) findViewById(R.id.iv_tab_press_3);
        ivTabPress4 = (ImageView) findViewById(R.id.iv_tab_press_4);
        ivTabPress5 = (ImageView) findViewById(R.id.iv_tab_press_5);

    }

    // 模拟点击
    public void clickSecondTab(){
        // Going through onClick, not just swapping icons, means the listener is notified too. For
        // example, clickThirdTab ends with onClickTab(2).
        onClick(tabView2);
    }
    public void clickThirdTab(){
        onClick(tabView3);
    }
    public void clickFourthTab(){
        onClick(tabView4);
    }



    @Override
    public void onClick(View view) {
        // Every case first resets all tabs, then flips the chosen one. For example, fl_tab_3
        // leaves ivTabPress3 visible and ivTabNor3 GONE, then reports index 2. A view with any
        // other id matches no case and changes nothing.
        switch (view.getId()){
            case R.id.fl_tab_1:
                setAllNorVisible();
                setAllPressGone();
                ivTabPress1.setVisibility(VISIBLE);
                ivTabNor1.setVisibility(GONE);
                // The listener is called after the icons are updated, so it sees the new selection
                // already on screen.
                listener.onClickTab(0);
                break;
            case R.id.fl_tab_2:
                setAllNorVisible();
                setAllPressGone();
                ivTabPress2.setVisibility(VISIBLE);
                ivTabNor2.setVisibility(GONE);
                listener.onClickTab(1);
                break;
            case R.id.fl_tab_3:
                setAllNorVisible();
                setAllPressGone();
                ivTabPress3.setVisibility(VISIBLE);
                ivTabNor3.setVisibility(GONE);
                listener.onClickTab(2);
                break;
            case R.id.fl_tab_4:
                setAllNorVisible();
                setAllPressGone();
                ivTabPress4.setVisibility(VISIBLE);
                ivTabNor4.setVisibility(GONE);
                listener.onClickTab(3);
                break;
            case R.id.fl_tab_5:
                setAllNorVisible();
                setAllPressGone();
                ivTabPress5.setVisibility(VISIBLE);
                ivTabNor5.setVisibility(GONE);
                listener.onClickTab(4);
                break;
        }
    }

    private void setAllNorVisible(){
        ivTabNor1.setVisibility(VISIBLE);
        ivTabNor2.setVisibility(VISIBLE);
        ivTabNor3.setVisibility(VISIBLE);
        ivTabNor4.setVisibility(VISIBLE);
        ivTabNor5.setVisibility(VISIBLE);
    }

    private void setAllPressGone(){
        ivTabPress1.setVisibility(GONE);
        ivTabPress2.setVisibility(GONE);
        ivTabPress3.setVisibility(GONE);
        ivTabPress4.setVisibility(GONE);
        ivTabPress5.setVisibility(GONE);
    }

    /**
     * Callback for tab selection. The index runs from 0 to 4, matching fl_tab_1 to fl_tab_5.
     */
    public interface OnClickTabLister{
        void onClickTab(int index);
    }

}
