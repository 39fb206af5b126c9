/*
 * A title-bar screen with one button that opens MyCourceActivity and closes itself.
 */
package com.rennetia.user.activity;

import android.content.Intent;
import android.view.View;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity;

/**
 * Shown once a class is booked: leads on to the upcoming classes or back to the booking.
 */
public class PaySuccessActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_pay_success;
    }

    @Override
    protected int getTitleRes() {
        return R.string.pay_success;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.bt_my_course).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PaySuccessActivity.this, MyCourceActivity.class));
                // Finishing after starting the next screen drops this page from the back stack, so
                // Back from the class list does not come here again.
                finish();
            }
        });
    }
}
