/*
 * Fills a contact row's name and address fields from its item view and nulls them on unbind.
 * ContactAdapter.ViewHolder binds in its constructor, so the lookups run once per created row, not
 * on each rebind.
 */
package com.lorradex.blockcall.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorradex.blockcall.R;

/**
 * Wires the two views of a ContactAdapter.ViewHolder by id.
 */
public class ContactAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ContactAdapter.ViewHolder target;

  @UiThread
  public ContactAdapter$ViewHolder_ViewBinding(ContactAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvContactName = Utils.findRequiredViewAsType(source, R.id.tvContactName, "field 'tvContactName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because the target is already cleared.
    this.target = null;

    target.tvContactName = null;
    target.tvAddress = null;
  }
}
