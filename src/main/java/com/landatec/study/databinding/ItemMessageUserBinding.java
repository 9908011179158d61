/*
 * Wraps a user message row: its LinearLayout root plus an image view and a text view. inflate
 * builds the row from the item_message_user layout and uses the parent only for layout params. It
 * attaches the row itself when asked, then passes it to bind. bind looks up both children and
 * either returns the wrapper or throws with the name of the first one missing.
 */
package com.landatec.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.landatec.study.R;

public final class ItemMessageUserBinding implements ViewBinding {
    public final ImageView ivImage;
    public final TextView tvMessage;
    private final LinearLayout rootView;

    /**
     * Constructs a new instance of {@link ItemMessageUserBinding}.
     *
     * @param rootView            The root view of the generated binding.
     * @param ivImage             The {@link ImageView} for the "iv_image" resource.
     * @param tvMessage           The {@link TextView} for the "tv_message" resource.
     */
    private ItemMessageUserBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivImage,
            @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMessageUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMessageUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_message_user, parent, false);
        // Attaching here rather than in the inflater call means that a null parent with
        // attachToParent true throws at this line.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMessageUserBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the error below reports.
        int id;
        // The labeled block lets each failed lookup jump straight to the shared error code, with
        // id still holding the absent view. iv_image is checked before tv_message, so when both
        // are missing the error names iv_image.
        missingId: {
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            id = R.id.tv_message;
            TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
            if (tvMessage == null) {
                break missingId;
            }

            return new ItemMessageUserBinding((LinearLayout) rootView, ivImage, tvMessage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
