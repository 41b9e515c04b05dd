/*
 * Checks ControlPanelFragment inside PanelHost: clicks on start and cancel count only when the
 * host answers true, and applyState 2, 8 and 16 switch its labels, status text and visibility.
 * PanelHost answers every question with allow, so the test cannot tell which question a click
 * asks.
 */
package com.dorreDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ControlPanelFragmentTest {

    @Test
    public void panelFollowsTheHostAndItsStates() {
        PanelHost host = Robolectric.setupActivity(PanelHost.class);
        ControlPanelFragment panel = host.panel;
        View root = panel.getView();
        // The panel's view sits directly in the host's container.
        assertSame(host.findViewById(PanelHost.CONTAINER_ID), root.getParent());
        View status = root.findViewById(R.id.status_panel);
        TextView statusText = root.findViewById(R.id.statusTextView);
        Button start = root.findViewById(R.id.start);
        Button cancel = root.findViewById(R.id.cancelButton);

        // A refused start leaves the panel idle: status hidden, start still enabled.
        host.allow = false;
        start.performClick();
        assertEquals(View.GONE, status.getVisibility());
        assertTrue(start.isEnabled());

        host.allow = true;
        start.performClick();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertFalse(start.isEnabled());

        // State 2 turns start into a finish button and asks the user to speak.
        panel.applyState(2);
        assertEquals(host.getString(R.string.tofinish), start.getText().toString());
        assertEquals(host.getString(R.string.please_speak), statusText.getText().toString());
        host.allow = false;
        start.performClick();
        assertTrue(start.isEnabled());
        host.allow = true;
        start.performClick();
        assertFalse(start.isEnabled());
        // After the accepted finish click, state 8 shows recognition in progress.
        panel.applyState(8);
        assertEquals(host.getString(R.string.in_recog), statusText.getText().toString());

        host.allow = false;
        cancel.performClick();
        assertTrue(cancel.isEnabled());
        host.allow = true;
        cancel.performClick();
        assertFalse(cancel.isEnabled());

        // State 16 brings back the idle panel.
        panel.applyState(16);
        assertEquals(host.getString(R.string.start), start.getText().toString());
        assertEquals(View.GONE, status.getVisibility());
        assertTrue(start.isEnabled());
    }
}
