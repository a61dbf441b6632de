/*
 * Builds a bottom dialog from the sdk_action_sheet layout: the constructor inflates it and finds
 * its views, then callers set a title or message, add action buttons and show it. Title and
 * message become visible only once set, and setProcessing turns the sheet into a spinner the user
 * cannot dismiss.
 */
package com.pelvitec.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvitec.sdk.R;

/**
 * A sheet at the bottom of the screen: a title, a message, actions and a cancel button. An action
 * closes the sheet before its listener runs.
 */
public class ActionSheet extends Dialog {
    private TextView tvTitle, tvMessage;
    private LinearLayout llActions;
    private Button btCancel;

    public ActionSheet(Activity activity) {
        super(activity);
        // The title feature has to be dropped before setContentView, since a window feature cannot
        // be requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sdk_action_sheet);
        // Anchors the window to the bottom edge and stretches it to full width, with a height that
        // fits its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = (TextView) findViewById(R.id.tvActionSheetTitle);
        tvMessage = (TextView) findViewById(R.id.tvActionSheetMessage);
        llActions = (LinearLayout) findViewById(R.id.llActionSheetActions);
        btCancel = (Button) findViewById(R.id.btActionSheetCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        tvMessage.setText(message);
        tvMessage.setVisibility(View.VISIBLE);
    }

    /**
     * For a sheet that only informs: its one button reads OK.
     */
    public void setButtonCancelTextOK() {
        btCancel.setText(android.R.string.ok);
    }

    public void addAction(String title, final View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismissing first lets a listener open another dialog or recreate the activity
                // without this sheet left over.
                dismiss();
                listener.onClick(v);
            }
        });
        // Buttons appear in the order they were added.
        llActions.addView(button);
    }

    public void addActionOk(View.OnClickListener listener) {
        addAction(getContext().getString(android.R.string.ok), listener);
    }

    /**
     * While work runs: a spinner, and nothing to tap or cancel.
     */
    public void setProcessing() {
        findViewById(R.id.pbActionSheet).setVisibility(View.VISIBLE);
        btCancel.setVisibility(View.GONE);
        // With cancel hidden and cancelling off, back and outside taps no longer close the sheet,
        // so the caller must dismiss it when the work ends.
        setCancelable(false);
    }
}
