package com.rennetia.myapplication.nav;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.rennetia.R;

/**
 * Bottom navigation: selects a tab of the host's radio group by its index.
 */
public class NavFragment extends Fragment {

    /**
     * index counts the group's children, so every child of R.id.radiogroup must be a RadioButton
     * or the cast fails.
     */
    public void select(Activity activity, int index) {
        RadioGroup group = (RadioGroup) activity.findViewById(R.id.radiogroup);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
    }
}
