/*
 * Connects TeacherViewFragment to its layout. The constructor finds the sv_search and shaixuan
 * views in source, stores sv_search as the fragment's search field, and gives each view a
 * debounced click listener that calls shaixuan or shaixua. unbind undoes this and may run only
 * once.
 */
package com.rennetia.teacher;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennetia.R;

public class TeacherViewFragment_ViewBinding implements Unbinder {
    private TeacherViewFragment target;

    private View view7f09030e;
    private View view7f0902e1;

    public TeacherViewFragment_ViewBinding(final TeacherViewFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception if the layout lacks the view, naming the field
        // and method in the message.
        view = Utils.findRequiredView(source, R.id.sv_search, "field 'search' and method 'shaixuan'");
        target.search = Utils.castView(view, R.id.sv_search, "field 'search'", TextView.class);
        view7f09030e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shaixuan();
            }
        });
        view = Utils.findRequiredView(source, R.id.shaixuan, "method 'shaixua'");
        view7f0902e1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.shaixua();
            }
        });
    }

    @Override
    public void unbind() {
        TeacherViewFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.search = null;

        view7f09030e.setOnClickListener(null);
        view7f09030e = null;
        view7f0902e1.setOnClickListener(null);
        view7f0902e1 = null;
    }
}
