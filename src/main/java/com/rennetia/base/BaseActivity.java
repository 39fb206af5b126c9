package com.rennetia.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of every screen: reads the extras, sets the content view, binds the views and then runs the
 * widget and data hooks, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras that a screen cannot work with close it before any view is made.
        if (!initBundle(getIntent().getExtras())) {
            finish();
            return;
        }
        setContentView(getContentView());
        // Runs after setContentView but before ButterKnife.bind, so bound fields are still null
        // here.
        onBindViewBefore();
        ButterKnife.bind(this);
        initWidget();
        initData();
    }

    protected abstract int getContentView();

    protected void onBindViewBefore() {
    }

    /**
     * Return false to finish the screen. bundle is null when the intent carries no extras.
     */
    protected boolean initBundle(Bundle bundle) {
        return true;
    }

    protected void initWidget() {
    }

    protected void initData() {
    }
}
