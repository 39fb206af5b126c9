/*
 * Connects each bound field of OrderHolder to its view id. The constructor looks up every view
 * under the source view and assigns it to the holder, and unbind clears the fields again.
 * findRequiredViewAsType throws when an id is missing or the view has another type, so the layout
 * and the field types have to match.
 */
package com.rennetia.user.holder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rennetia.R;

public class OrderHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind; setting it to null marks this binding as used up.
   */
  private OrderHolder target;

  public OrderHolder_ViewBinding(OrderHolder target, View source) {
    this.target = target;

    target.ordernomnee = Utils.findRequiredViewAsType(source, R.id.ordernomnee, "field 'ordernomnee'", TextView.class);
    target.neirong = Utils.findRequiredViewAsType(source, R.id.neirong, "field 'neirong'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'shijian'", TextView.class);
    target.jine = Utils.findRequiredViewAsType(source, R.id.jine, "field 'jine'", TextView.class);
    target.payType = Utils.findRequiredViewAsType(source, R.id.payType, "field 'payType'", TextView.class);
    target.paystatus = Utils.findRequiredViewAsType(source, R.id.paystatus, "field 'paystatus'", TextView.class);
    target.orderstatus = Utils.findRequiredViewAsType(source, R.id.orderstatus, "field 'orderstatus'", TextView.class);
    target.detail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'detail'", Button.class);
  }

  @Override
  public void unbind() {
    OrderHolder target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views once the binding ends.
    target.ordernomnee = null;
    target.neirong = null;
    target.shijian = null;
    target.jine = null;
    target.payType = null;
    target.paystatus = null;
    target.orderstatus = null;
    target.detail = null;
  }
}
