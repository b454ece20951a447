/*
 * Connects AccountInfo's view fields to the inflated layout: bind looks up each id in the source,
 * casts the found view to the field's declared type, and stores it on the target, while unbind
 * sets those same ten fields back to null. ButterKnife.bind in AccountInfo.onCreate drives this
 * after setContentView, so the ids must exist in that layout by then.
 */
package com.example.broadcastcheck.activities;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.example.broadcastcheck.R;

public class AccountInfo$$ViewBinder<T extends com.example.broadcastcheck.activities.AccountInfo> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each pair of lines finds a view and then casts it
    // before assignment. The quoted description names the field in ButterKnife's error if the id
    // is absent or the view has a different type, so a layout change that drops or retypes one of
    // these ids fails here at bind time.
    View view;
    view = finder.findRequiredView(source, R.id.activate_button, "field 'activateBtn'");
    target.activateBtn = finder.castView(view, R.id.activate_button, "field 'activateBtn'");
    view = finder.findRequiredView(source, R.id.topup_button, "field 'topUpBtn'");
    target.topUpBtn = finder.castView(view, R.id.topup_button, "field 'topUpBtn'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailView'");
    target.emailView = finder.castView(view, R.id.email, "field 'emailView'");
    view = finder.findRequiredView(source, R.id.service_expiration, "field 'expirationView'");
    target.expirationView = finder.castView(view, R.id.service_expiration, "field 'expirationView'");
    view = finder.findRequiredView(source, R.id.sms_consumed, "field 'smsConsumeView'");
    target.smsConsumeView = finder.castView(view, R.id.sms_consumed, "field 'smsConsumeView'");
    view = finder.findRequiredView(source, R.id.sms_remaining, "field 'smsRemainingView'");
    target.smsRemainingView = finder.castView(view, R.id.sms_remaining, "field 'smsRemainingView'");
    view = finder.findRequiredView(source, R.id.sms_pack, "field 'smsPackView'");
    target.smsPackView = finder.castView(view, R.id.sms_pack, "field 'smsPackView'");
    view = finder.findRequiredView(source, R.id.accountInfoContainer, "field 'accountInfoContainer'");
    target.accountInfoContainer = finder.castView(view, R.id.accountInfoContainer, "field 'accountInfoContainer'");
    view = finder.findRequiredView(source, R.id.notSubscripedView, "field 'notSubscripedView'");
    target.notSubscripedView = finder.castView(view, R.id.notSubscripedView, "field 'notSubscripedView'");
    view = finder.findRequiredView(source, R.id.notConnectedView, "field 'notConnectedView'");
    target.notConnectedView = finder.castView(view, R.id.notConnectedView, "field 'notConnectedView'");
  }

  @Override
  public void unbind(T target) {
    // After unbind every bound field is null, so code that runs later must not touch these views.
    target.activateBtn = null;
    target.topUpBtn = null;
    target.emailView = null;
    target.expirationView = null;
    target.smsConsumeView = null;
    target.smsRemainingView = null;
    target.smsPackView = null;
    target.accountInfoContainer = null;
    target.notSubscripedView = null;
    target.notConnectedView = null;
  }
}
