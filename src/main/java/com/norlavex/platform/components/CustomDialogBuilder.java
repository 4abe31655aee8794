/*
 * Builds a themed dialog from a layout resource, with chainable setters for title, message and two
 * buttons. The setters only record values; create reads them, fills the title and message, and
 * hides a button whose text was never set. A click listener is attached only when both the text
 * and the listener exist. A message takes precedence over a custom view, which replaces the
 * content area only when no message is set. Each create call inflates a fresh layout and dialog,
 * so one builder can produce several dialogs.
 */
package com.norlavex.platform.components;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlavex.manager.bean.AGMDialog;
import com.norlavex.platform.utils.ResourceUtil;

public final class CustomDialogBuilder {
    private Context context;
    private String message;
    private String title;
    private String positiveText;
    private View customView;
    private String negativeText;
    /**
     * Package-private rather than private, so classes in this package, such as the click listeners
     * that receive this builder, can read them.
     */
    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    /**
     * Both flags default to false, and nothing in this class sets either one to true, so the
     * dialogs this builder creates are not cancelled by the back key or by outside touches.
     */
    private boolean cancelable;
    private boolean canceledOnTouchOutside;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder setTitle(final String title) {
        this.title = title;
        return this;
    }

    public CustomDialogBuilder setMessage(final String message) {
        this.message = message;
        return this;
    }

    public CustomDialogBuilder setPositiveButton(final String positiveText, final DialogInterface.OnClickListener listener) {
        this.positiveText = positiveText;
        this.positiveListener = listener;
        return this;
    }

    public CustomDialogBuilder setNegativeButton(final String negativeText, final DialogInterface.OnClickListener listener) {
        this.negativeText = negativeText;
        this.negativeListener = listener;
        return this;
    }

    /**
     * Returns nothing, so unlike the setters it cannot be chained.
     */
    public void setNotCancelable() {
        this.cancelable = false;
    }

    /**
     * Resource ids are resolved by name at run time through ResourceUtil, so the layout must
     * contain views named title, message, content, positiveButton and negativeButton.
     */
    public AGMDialog create() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final AGMDialog dialog = new AGMDialog(context, ResourceUtil.getStyleId(context, "egls_agp_dialog"));
        View layout = inflater.inflate(ResourceUtil.getLayoutId(context, "egls_agp_dialog_layout"), null);
        // The layout is added at full width and wrapped height; FILL_PARENT is the older name of
        // MATCH_PARENT.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // set the title text
        ((TextView) layout.findViewById(ResourceUtil.getViewId(context, "title"))).setText(title);
        // set the confirm button
        if (positiveText != null) {
            ((Button) layout.findViewById(ResourceUtil.getViewId(context, "positiveButton"))).setText(positiveText);
            // Without a listener, the button shows its text but gets no click handler from this
            // method.
            if (positiveListener != null) {
                ((Button) layout.findViewById(ResourceUtil.getViewId(context, "positiveButton"))).setOnClickListener(new PositiveClickListener(this, dialog));
            }
        } else {
            // if no confirm button just set the visibility to GONE
            layout.findViewById(ResourceUtil.getViewId(context, "positiveButton")).setVisibility(View.GONE);
        }
        // set the cancel button
        if (negativeText != null) {
            ((Button) layout.findViewById(ResourceUtil.getViewId(context, "negativeButton"))).setText(negativeText);
            if (negativeListener != null) {
                ((Button) layout.findViewById(ResourceUtil.getViewId(context, "negativeButton"))).setOnClickListener(new NegativeClickListener(this, dialog));
            }
        } else {
            // if no cancel button just set the visibility to GONE
            layout.findViewById(ResourceUtil.getViewId(context, "negativeButton")).setVisibility(View.GONE);
        }
        // set the content message
        if (message != null) {
            ((TextView) layout.findViewById(ResourceUtil.getViewId(context, "message"))).setText(message);
        } else if (customView != null) {
            // if no message set
            // add the contentView to the dialog body
            ((LinearLayout) layout.findViewById(ResourceUtil.getViewId(context, "content"))).removeAllViews();
            ((LinearLayout) layout.findViewById(ResourceUtil.getViewId(context, "content"))).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Runs last, after every child view in the layout has been filled, so the dialog shows the
        // finished content.
        dialog.setContentView(layout);
        return dialog;
    }
}
