/*
 * Wraps an assistant message row, whose root is a LinearLayout, together with its one text view,
 * so callers get the text without a lookup. inflate builds the row from the item_message_assistant
 * layout and passes it to bind, which finds the text view and then either returns the wrapper or
 * fails with the missing view's resource name.
 */
package com.landatec.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landatec.study.R;

public final class ItemMessageAssistantBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView tvMessage;

    /**
     * Constructs a new instance of {@link ItemMessageAssistantBinding}.
     *
     * @param rootView            The root view of the generated binding.
     * @param tvMessage           The {@link TextView} for the "tv_message" resource.
     */
    private ItemMessageAssistantBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMessageAssistantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageAssistantBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed here only so the row gets layout params that fit it. Attaching is
        // left false and done below instead, so parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.item_message_assistant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageAssistantBinding bind(@NonNull View rootView) {
        int id = R.id.tv_message;
        TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvMessage == null) {
            // Reached only when the row has no tv_message view. The id becomes its full resource
            // name so the exception says which view is absent.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // If the root is not a LinearLayout, this cast throws ClassCastException.
        return new ItemMessageAssistantBinding((LinearLayout) rootView, tvMessage);
    }
}
