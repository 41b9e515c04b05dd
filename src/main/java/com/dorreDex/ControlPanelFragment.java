/*
 * Runs a start/cancel control panel for a speaking and recognition session, with a status text and
 * a volume bar. The host registers a ControlCallback and pushes state changes through applyState.
 * Button clicks ask the callback before acting. The state field changes only inside applyState,
 * and it decides what the start button does: from idle it asks canStart, while waiting or speaking
 * it asks confirmFinish, and otherwise it ignores the click. Views are looked up in
 * onActivityCreated, so applyState and setVolumeLevel must not be called before then.
 */
package com.dorreDex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ControlPanelFragment extends Fragment {

    private View statusPanel;
    private TextView statusText;
    private ProgressBar volumeBar;

    private ControlCallback callback;
    // 状态值：1 空闲，2 等待说话，4 说话中，8 识别中
    private int state = 1;
    private Button cancelButton = null;
    private Button startButton = null;

    /**
     * If a method returns false, the click is dropped and the panel stays as it was.
     */
    public interface ControlCallback {
        boolean confirmFinish();

        boolean canStart();

        boolean confirmCancel();
    }

    /**
     * Any value other than 16, 2, 4 or 8 matches no case and changes nothing.
     */
    public void applyState(int newState) {
        /**
         * state变量用于记录当前fragment的状态，newState为接下来想要转换到状态，这里根据newState的值进行相应的值的调整
         */
        switch (newState) {
            // 16 表示复位，回到空闲状态
            case 16:
                statusText.setText(null);
                cancelButton.setEnabled(false);
                startButton.setEnabled(true);
                startButton.setText(R.string.start);
                // The panel is hidden again on reset. Only an accepted start click from idle makes
                // it visible.
                statusPanel.setVisibility(View.GONE);
                state = 1;
                break;
            case 2:
                startButton.setEnabled(true);
                startButton.setText(R.string.tofinish);
                cancelButton.setEnabled(true);
                // A language value of 0 selects the default prompt, and any other value selects
                // the English one.
                if(Config.getLanguage() == 0) {
                    statusText.setText(R.string.please_speak);
                }else{
                    statusText.setText(R.string.please_speak_English);
                }
                volumeBar.setVisibility(View.VISIBLE);
                state = 2;
                break;
            case 4:
                statusText.setText(R.string.speaking);
                state = 4;
                break;
            case 8:
                statusText.setText(R.string.in_recog);
                // Clicks in state 8 also hit the listener's default branch, which returns without
                // acting.
                startButton.setEnabled(false);
                volumeBar.setVisibility(View.INVISIBLE);
                state = 8;
                break;
        }
    }

    public void setCallback(final ControlCallback callback) {
        this.callback = callback;
    }

    public void setVolumeLevel(int level) {
        // The level goes straight to the ProgressBar, which clamps it to its 0..max range.
        volumeBar.setProgress(level);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View root = getView();

        statusPanel = root.findViewById(R.id.status_panel);
        statusText = (TextView) root.findViewById(R.id.statusTextView);
        volumeBar = (ProgressBar) root.findViewById(R.id.volumeProgressbar);

        cancelButton = (Button) root.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(clickListener);
        startButton = (Button) root.findViewById(R.id.start);
        startButton.setOnClickListener(clickListener);

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Until setCallback is called, every click is ignored.
            if (callback == null)
                return;

            switch (view.getId()) {
                case R.id.start:
                    switch (state) {
                        case 1:
                            // The start button is then disabled and stays disabled until
                            // applyState(2) or applyState(16) enables it.
                            if (callback.canStart())
                                statusPanel.setVisibility(View.VISIBLE);
                            else
                                return;
                            break;

                        case 2:
                        case 4:
                            if (!callback.confirmFinish())
                                return;
                            break;

                        default:
                            return;
                    }
                    // This is reached only after an accepted start or finish, so further clicks
                    // are not sent until the host's next applyState.
                    startButton.setEnabled(false);
                    break;

                case R.id.cancelButton:
                    // Only the cancel button is touched here. The rest of the reset happens
                    // through applyState(16).
                    if (callback.confirmCancel()) {
                        cancelButton.setEnabled(false);
                    }
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment itself adds the returned view to the
        // container.
        return inflater.inflate(R.layout.control_panel_fragment, container, false);
    }

}
