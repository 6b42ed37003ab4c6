/*
 * Fills SettingsActivity's setting rows, hide-app switch, time labels and ad view from its content
 * view by id, and nulls them all on unbind. The rows are bound as LinearLayout, so in the layout
 * each btn id must be that class or a subclass; the same holds for Switch, TextView and AdView.
 * Every lookup is required, so a missing id or a wrong class throws at construction, naming the
 * field.
 */
package com.lorradex.blockcall.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.lorradex.blockcall.R;

/**
 * Wires the views of a SettingsActivity by id, from the activity's content view.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    // Kept only so unbind can clear the same object.
    this.target = target;

    target.btnStartTime = Utils.findRequiredViewAsType(source, R.id.btnStartTime, "field 'btnStartTime'", LinearLayout.class);
    target.btnEndTime = Utils.findRequiredViewAsType(source, R.id.btnEndTime, "field 'btnEndTime'", LinearLayout.class);
    target.btnRateApp = Utils.findRequiredViewAsType(source, R.id.btnRateApp, "field 'btnRateApp'", LinearLayout.class);
    target.btnHelp = Utils.findRequiredViewAsType(source, R.id.btnHelp, "field 'btnHelp'", LinearLayout.class);
    target.btnVersionApp = Utils.findRequiredViewAsType(source, R.id.btnVersionApp, "field 'btnVersionApp'", LinearLayout.class);
    target.btnSecurity = Utils.findRequiredViewAsType(source, R.id.btnSecurity, "field 'btnSecurity'", LinearLayout.class);
    target.btnAboutUs = Utils.findRequiredViewAsType(source, R.id.btnAboutUs, "field 'btnAboutUs'", LinearLayout.class);
    target.swHideApp = Utils.findRequiredViewAsType(source, R.id.swHideApp, "field 'swHideApp'", Switch.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // unbind works once; the null target marks it as done.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here in the same order, so a field added to one
    // list belongs in the other too.
    target.btnStartTime = null;
    target.btnEndTime = null;
    target.btnRateApp = null;
    target.btnHelp = null;
    target.btnVersionApp = null;
    target.btnSecurity = null;
    target.btnAboutUs = null;
    target.swHideApp = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.adView = null;
  }
}
