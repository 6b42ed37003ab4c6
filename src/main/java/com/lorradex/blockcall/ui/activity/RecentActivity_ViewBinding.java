/*
 * Fills RecentActivity's list and empty-text fields from its content view by id, and nulls them on
 * unbind. Both lookups are required, so this must run after setContentView; a missing id or a
 * wrong view class throws, naming the field.
 */
package com.lorradex.blockcall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorradex.blockcall.R;

/**
 * Wires the views of a RecentActivity by id, from the activity's content view.
 */
public class RecentActivity_ViewBinding implements Unbinder {
  private RecentActivity target;

  @UiThread
  public RecentActivity_ViewBinding(RecentActivity target, View source) {
    this.target = target;

    target.rvRecentList = Utils.findRequiredViewAsType(source, R.id.rvRecentList, "field 'rvRecentList'", RecyclerView.class);
    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tvEmptyData, "field 'tvEmptyData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind throw.
    this.target = null;

    target.rvRecentList = null;
    target.tvEmptyData = null;
  }
}
