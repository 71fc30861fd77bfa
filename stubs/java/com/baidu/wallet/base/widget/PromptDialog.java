/*
 * Stand-in for the wallet library's com.baidu.wallet.base.widget.PromptDialog: a message
 * with a negative button (closes the dialog) and a positive button whose text and action the
 * caller sets. Views carry android.R.id.message, button1 (positive) and button2 (negative).
 */
package com.baidu.wallet.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PromptDialog extends Dialog {

    private final TextView message;
    private final Button negative;
    private final Button positive;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        message = new TextView(context);
        message.setId(android.R.id.message);
        layout.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        negative.setText(android.R.string.cancel);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        buttons.addView(negative, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        positive.setText(android.R.string.ok);
        buttons.addView(positive, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setMessage(CharSequence text) {
        message.setText(text);
    }

    public void hideNegativeButton() {
        negative.setVisibility(View.GONE);
    }

    public void setPositiveBtn(CharSequence text, View.OnClickListener listener) {
        positive.setText(text);
        positive.setOnClickListener(listener);
    }
}
