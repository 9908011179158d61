/*
 * Wraps the loading row from the item_message_loading layout, which exposes no child views, only
 * its LinearLayout root. inflate creates the row and passes it to bind, which checks only that the
 * root is present before wrapping it.
 */
package com.landatec.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.landatec.study.R;

public final class ItemMessageLoadingBinding implements ViewBinding {
    private final LinearLayout rootView;

    private ItemMessageLoadingBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMessageLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_message_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageLoadingBinding bind(@NonNull View rootView) {
        // With no child views to look up, this null check is the only test of the input. A root
        // that is present but not a LinearLayout fails at the cast below instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemMessageLoadingBinding((LinearLayout) rootView);
    }
}
