/*
 * Three-page image guide that moves forward by itself every two seconds and then opens
 * MainActivity. A Handler message loop moves the pager one page for each delayed message. When the
 * computed index reaches 3, it launches MainActivity and finishes. A page-change listener makes
 * any touch on the last page launch MainActivity at once, and onDestroy clears pending messages so
 * the loop ends with the activity.
 */
package com.rennetia.myapplication;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {
    private ViewPager pager;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * When the loop runs without interruption, the message at 2 s shows page 1 and the one at 4 s
     * shows page 2. At 6 s the computed index is 3, which opens MainActivity instead of
     * rescheduling.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next);
            // ViewPager clamps setCurrentItem(3) to the last page, index 2, so 3 only acts as the
            // end signal after the last page has stayed up for one full delay.
            if (next == 3) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                finish();
            } else {
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        preferences =  getSharedPreferences("guideActivity",MODE_PRIVATE);
                // requestWindowFeature must be called before setContentView, or the window throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_page);
        pager = findViewById(R.id.view_pager);
        List<View> views = new ArrayList<>();
        ImageView page1 = new ImageView(this);
        page1.setImageResource(R.drawable.guide_one);
        views.add(page1);
        ImageView page2 = new ImageView(this);
        page2.setImageResource(R.drawable.guide_two);
        views.add(page2);
        ImageView page3 = new ImageView(this);
        page3.setImageResource(R.drawable.guide_three);
        views.add(page3);
        GuideAdapter adapter = new GuideAdapter(views);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Once the last page is selected, any touch skips straight to MainActivity.
                // Pending advance messages are removed first so the loop cannot start MainActivity
                // a second time.
                if(position==2){
                    pager.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            mHandler.removeCallbacksAndMessages(null);
                            startActivity(new Intent(GuideActivity.this, MainActivity.class));
                            finish();
                            return true;
                        }
                    });
                }else{
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
        });
        // Starts the advance loop; the first page stays visible for 2000 ms.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        // Drops queued advance messages so the Handler does not move the pager or start
        // MainActivity after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
