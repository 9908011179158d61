package com.landatec.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.landatec.study.R;

/**
 * Holds the views of the activity_chat layout, each looked up once in bind. Every field is
 * non-null once an instance exists, because bind throws before construction if any view is
 * missing.
 */
public final class ActivityChatBinding implements ViewBinding {
    public final AppBarLayout appbar;
    public final ImageButton btnCancelImage;
    public final ImageButton btnImage;
    public final MaterialButton btnSend;
    public final ImageButton btnVoice;
    public final TextInputEditText etInput;
    public final ImageView ivImagePreview;
    public final LinearLayout layoutEmpty;
    public final LinearLayout layoutImagePreview;
    public final RecyclerView rvMessages;
    private final CoordinatorLayout rootView;
    public final Toolbar toolbar;

    /**
     * Constructs a new instance of {@link ActivityChatBinding}.
     *
     * @param rootView            The root view of the generated binding.
     * @param appbar              The {@link AppBarLayout} for the "appbar" resource.
     * @param btnCancelImage      The {@link ImageButton} for the "btn_cancel_image" resource.
     * @param btnImage            The {@link ImageButton} for the "btn_image" resource.
     * @param btnSend             The {@link MaterialButton} for the "btn_send" resource.
     * @param btnVoice            The {@link ImageButton} for the "btn_voice" resource.
     * @param etInput             The {@link TextInputEditText} for the "et_input" resource.
     * @param ivImagePreview      The {@link ImageView} for the "iv_image_preview" resource.
     * @param layoutEmpty         The {@link LinearLayout} for the "layout_empty" resource.
     * @param layoutImagePreview  The {@link LinearLayout} for the "layout_image_preview"
     *                            resource.
     * @param rvMessages          The {@link RecyclerView} for the "rv_messages" resource.
     * @param toolbar             The {@link Toolbar} for the "toolbar" resource.
     */
    private ActivityChatBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull ImageButton btnCancelImage, @NonNull ImageButton btnImage,
            @NonNull MaterialButton btnSend, @NonNull ImageButton btnVoice,
            @NonNull TextInputEditText etInput, @NonNull ImageView ivImagePreview,
            @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutImagePreview,
            @NonNull RecyclerView rvMessages, @NonNull Toolbar toolbar) {
        // Only bind calls this, and only after every view has been found, so no argument is null
        // here.
        this.rootView = rootView;
        this.appbar = appbar;
        this.btnCancelImage = btnCancelImage;
        this.btnImage = btnImage;
        this.btnSend = btnSend;
        this.btnVoice = btnVoice;
        this.etInput = etInput;
        this.ivImagePreview = ivImagePreview;
        this.layoutEmpty = layoutEmpty;
        this.layoutImagePreview = layoutImagePreview;
        this.rvMessages = rvMessages;
        this.toolbar = toolbar;
    }

    /**
     * Returns the same view that was passed to bind, typed as the layout's root class.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root gets no layout params from one and is left detached.
     */
    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, or addView throws a
     * NullPointerException.
     */
    @NonNull
    public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here, so the returned view is the layout root rather than the
        // parent. Passing parent still lets the root take layout params generated from it.
        View root = inflater.inflate(R.layout.activity_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the error below reports.
        int id;
        // Views are checked in this fixed order, so when several are missing only the first one is
        // reported.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.btn_cancel_image;
            ImageButton btnCancelImage = ViewBindings.findChildViewById(rootView, id);
            if (btnCancelImage == null) {
                break missingId;
            }

            id = R.id.btn_image;
            ImageButton btnImage = ViewBindings.findChildViewById(rootView, id);
            if (btnImage == null) {
                break missingId;
            }

            id = R.id.btn_send;
            MaterialButton btnSend = ViewBindings.findChildViewById(rootView, id);
            if (btnSend == null) {
                break missingId;
            }

            id = R.id.btn_voice;
            ImageButton btnVoice = ViewBindings.findChildViewById(rootView, id);
            if (btnVoice == null) {
                break missingId;
            }

            id = R.id.et_input;
            TextInputEditText etInput = ViewBindings.findChildViewById(rootView, id);
            if (etInput == null) {
                break missingId;
            }

            id = R.id.iv_image_preview;
            ImageView ivImagePreview = ViewBindings.findChildViewById(rootView, id);
            if (ivImagePreview == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.layout_image_preview;
            LinearLayout layoutImagePreview = ViewBindings.findChildViewById(rootView, id);
            if (layoutImagePreview == null) {
                break missingId;
            }

            id = R.id.rv_messages;
            RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
            if (rvMessages == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout; any other root type makes this cast throw a
            // ClassCastException.
            return new ActivityChatBinding((CoordinatorLayout) rootView, appbar, btnCancelImage,
                    btnImage, btnSend, btnVoice, etInput, ivImagePreview, layoutEmpty,
                    layoutImagePreview, rvMessages, toolbar);
        }
        // id still holds the id that failed the lookup, and getResourceName turns it into the
        // "package:type/entry" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
