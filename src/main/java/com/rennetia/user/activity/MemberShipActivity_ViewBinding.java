/*
 * Binds MemberShipActivity's list view by id from the window's decor view, failing if the view is
 * missing or is not a ListView. unbind() clears that field, and a second unbind call throws.
 */
package com.rennetia.user.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.rennetia.R;
import com.rennetia.base.BaseTitleActivity_ViewBinding;

public class MemberShipActivity_ViewBinding extends BaseTitleActivity_ViewBinding {

    private MemberShipActivity target;

    public MemberShipActivity_ViewBinding(MemberShipActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public MemberShipActivity_ViewBinding(final MemberShipActivity target, View source) {
        super(target, source);
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.lv_memberVipList,
                "field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        MemberShipActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;
        super.unbind();
    }
}
