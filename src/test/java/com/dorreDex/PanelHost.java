/*
 * Hosts a ControlPanelFragment in a FrameLayout with a fixed id and answers canStart,
 * confirmFinish and confirmCancel with the one allow flag, which tests flip to refuse or accept
 * clicks.
 */
package com.dorreDex;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

/** An example host of the control panel: it puts the panel in a container and answers its questions. */
public class PanelHost extends FragmentActivity implements ControlPanelFragment.ControlCallback {
    static final int CONTAINER_ID = 0x1234;

    final ControlPanelFragment panel = new ControlPanelFragment();
    boolean allow = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // The callback is set before the fragment is added, so it is in place from the panel's
        // first lifecycle call.
        panel.setCallback(this);
        getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, panel).commit();
    }

    @Override
    public boolean canStart() {
        return allow;
    }

    @Override
    public boolean confirmFinish() {
        return allow;
    }

    @Override
    public boolean confirmCancel() {
        return allow;
    }
}
