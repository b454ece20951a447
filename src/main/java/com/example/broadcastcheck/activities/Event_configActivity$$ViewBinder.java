/*
 * Connects Event_configActivity's ten view fields to its inflated layout: bind finds each id in
 * the source, casts it to the field's type and assigns it, and unbind sets the same fields to
 * null. Event_configActivity.onCreate triggers this through ButterKnife.bind right after
 * setContentView, so every id here must be present in that layout, including the second-SIM views
 * that are only hidden when dual-SIM support is absent.
 */
package com.example.broadcastcheck.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.example.broadcastcheck.R;

public class Event_configActivity$$ViewBinder<T extends com.example.broadcastcheck.activities.Event_configActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup uses findRequiredView, so a missing id or a view of another type makes bind fail
    // with the quoted field name rather than leaving a null field.
    View view;
    view = finder.findRequiredView(source, R.id.event_name_sim_1, "field 'eventNameSim1'");
    target.eventNameSim1 = finder.castView(view, R.id.event_name_sim_1, "field 'eventNameSim1'");
    view = finder.findRequiredView(source, R.id.event_name_sim_2, "field 'eventNameSim2'");
    target.eventNameSim2 = finder.castView(view, R.id.event_name_sim_2, "field 'eventNameSim2'");
    view = finder.findRequiredView(source, R.id.sim_1_switch, "field 'sim1Switch'");
    target.sim1Switch = finder.castView(view, R.id.sim_1_switch, "field 'sim1Switch'");
    view = finder.findRequiredView(source, R.id.sim_2_switch, "field 'sim2Switch'");
    target.sim2Switch = finder.castView(view, R.id.sim_2_switch, "field 'sim2Switch'");
    view = finder.findRequiredView(source, R.id.sim_1_phone_number, "field 'simOnePhoneNumber'");
    target.simOnePhoneNumber = finder.castView(view, R.id.sim_1_phone_number, "field 'simOnePhoneNumber'");
    view = finder.findRequiredView(source, R.id.sim_2_phone_number, "field 'simTwoPhoneNumber'");
    target.simTwoPhoneNumber = finder.castView(view, R.id.sim_2_phone_number, "field 'simTwoPhoneNumber'");
    view = finder.findRequiredView(source, R.id.sim_1_container, "field 'simOneContainer'");
    target.simOneContainer = finder.castView(view, R.id.sim_1_container, "field 'simOneContainer'");
    view = finder.findRequiredView(source, R.id.sim_2_container, "field 'simTwoContainer'");
    target.simTwoContainer = finder.castView(view, R.id.sim_2_container, "field 'simTwoContainer'");
    view = finder.findRequiredView(source, R.id.eventSaveBtn, "field 'saveBtn'");
    target.saveBtn = finder.castView(view, R.id.eventSaveBtn, "field 'saveBtn'");
    view = finder.findRequiredView(source, R.id.phoneContactExclusionSwitch, "field 'phoneContactExclusionSwitch'");
    target.phoneContactExclusionSwitch = finder.castView(view, R.id.phoneContactExclusionSwitch, "field 'phoneContactExclusionSwitch'");
  }

  @Override
  public void unbind(T target) {
    target.eventNameSim1 = null;
    target.eventNameSim2 = null;
    target.sim1Switch = null;
    target.sim2Switch = null;
    target.simOnePhoneNumber = null;
    target.simTwoPhoneNumber = null;
    target.simOneContainer = null;
    target.simTwoContainer = null;
    target.saveBtn = null;
    target.phoneContactExclusionSwitch = null;
  }
}
