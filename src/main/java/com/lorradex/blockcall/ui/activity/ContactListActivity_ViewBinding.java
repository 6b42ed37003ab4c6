/*
 * Fills ContactListActivity's view fields from its content view and nulls them on unbind. The
 * constructor must run after setContentView, since every lookup is required: a missing id or a
 * view of another class throws at once, with the field named in the message. unbind works once.
 */
package com.lorradex.blockcall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lorradex.blockcall.R;

/**
 * Wires the views of a ContactListActivity by id, from the activity's content view.
 */
public class ContactListActivity_ViewBinding implements Unbinder {
  private ContactListActivity target;

  @UiThread
  public ContactListActivity_ViewBinding(ContactListActivity target, View source) {
    this.target = target;

    target.tvEmptyData = Utils.findRequiredViewAsType(source, R.id.tvEmptyData, "field 'tvEmptyData'", TextView.class);
    target.fabAddContact = Utils.findRequiredViewAsType(source, R.id.fabAddContact, "field 'fabAddContact'", FloatingActionButton.class);
    target.rvContactList = Utils.findRequiredViewAsType(source, R.id.rvContactList, "field 'rvContactList'", RecyclerView.class);
    // AdView is the ads library's class, so the layout must declare that class for this id.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a second unbind throw.
    this.target = null;

    target.tvEmptyData = null;
    target.fabAddContact = null;
    target.rvContactList = null;
    target.adView = null;
  }
}
