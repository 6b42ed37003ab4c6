/*
 * Attaches the four row views of a RecentAdapter.ViewHolder by resource id and detaches them
 * again. The constructor looks each view up under the given source view and stores it in the
 * holder. unbind clears all four fields and the held target.
 */
package com.lorradex.blockcall.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorradex.blockcall.R;

public class RecentAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecentAdapter.ViewHolder target;

  @UiThread
  public RecentAdapter$ViewHolder_ViewBinding(RecentAdapter.ViewHolder target, View source) {
    this.target = target;

    // If no view with this id exists under source, or it is the wrong type, the lookup throws, and
    // the quoted field name goes into that error.
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tvContactName, "field 'tvContactName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.imvPhoneCall = Utils.findRequiredViewAsType(source, R.id.imvPhoneCall, "field 'imvPhoneCall'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentAdapter.ViewHolder target = this.target;
    // unbind works only once: the first call sets target to null, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddress = null;
    target.tvContactName = null;
    target.tvDate = null;
    target.imvPhoneCall = null;
  }
}
