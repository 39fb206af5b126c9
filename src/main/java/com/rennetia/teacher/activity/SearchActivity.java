/*
 * Offers two ways back to the caller: a name search and a filter form. The search button needs a
 * non-empty trimmed name and returns it. The filter button returns the tags of the checked gender
 * and language buttons plus the current text of the four date and time labels, which the pickers
 * fill in. Both buttons finish the screen, so only one result is delivered.
 */
package com.rennetia.teacher.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity;
import com.rennetia.widget.SimplexToast;

import java.util.Calendar;

/**
 * Teacher search: returns result 3 with a "keyword", or result 4 with the filters "gender" and
 * "lang" ("3" = any) and "date_start/date_end/time_start/time_end" (开始时间/结束时间 = not set).
 */
public class SearchActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected int getTitleRes() {
        return R.string.search;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        findViewById(R.id.bt_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = ((EditText) findViewById(R.id.et_keyword)).getText().toString().trim();
                // Blank or whitespace-only input keeps the user on the screen with a toast.
                if (TextUtils.isEmpty(keyword)) {
                    SimplexToast.show(getApplicationContext(), "请输入老师姓名");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("keyword", keyword);
                setResult(3, data);
                finish();
            }
        });
        pickDate(R.id.date_start);
        pickDate(R.id.date_end);
        pickTime(R.id.time_start);
        pickTime(R.id.time_end);
        findViewById(R.id.bt_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("gender", checked(R.id.rg_gender));
                data.putExtra("lang", checked(R.id.rg_lang));
                data.putExtra("date_start", text(R.id.date_start));
                data.putExtra("date_end", text(R.id.date_end));
                data.putExtra("time_start", text(R.id.time_start));
                data.putExtra("time_end", text(R.id.time_end));
                setResult(4, data);
                finish();
            }
        });
    }

    /** The checked button's tag holds the value sent for it. */
    private String checked(int groupId) {
        RadioGroup group = (RadioGroup) findViewById(groupId);
        // Expects one button in the group to be checked and its tag to be a String; the caller
        // receives the tag, not the visible label.
        return (String) findViewById(group.getCheckedRadioButtonId()).getTag();
    }

    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    /**
     * The label with this id is both what opens the picker and where the chosen date is written.
     */
    private void pickDate(final int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current date.
                Calendar c = Calendar.getInstance();
                new DatePickerDialog(SearchActivity.this, new DatePickerDialog.OnDateSetListener() {
                    // DatePicker months count from 0, hence month + 1; for example, month 0 and
                    // day 5 write "-01-05" after the zero-padded four-digit year.
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        ((TextView) findViewById(id)).setText(String.format("%04d-%02d-%02d", year, month + 1, day));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    /**
     * Works like pickDate but for a time; the dialog opens at 9:00 in 24-hour mode.
     */
    private void pickTime(final int id) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TimePickerDialog(SearchActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    // Hour and minute are zero-padded; for example, 9 and 5 write "09:05".
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        ((TextView) findViewById(id)).setText(String.format("%02d:%02d", hour, minute));
                    }
                }, 9, 0, true).show();
            }
        });
    }
}
