package com.landatec.study.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.landatec.study.R;

/**
 * Holds the views of the activity_settings layout, each looked up once in bind. Every field is
 * non-null once an instance exists, because a missing view makes bind throw first.
 */
public final class ActivitySettingsBinding implements ViewBinding {
    public final MaterialButton btnChooseModel;
    public final MaterialButton btnSave;
    public final ImageButton btnToggleKey;
    public final EditText etApiKey;
    public final EditText etCustomUrl;
    public final EditText etModel;
    public final EditText etSystemPrompt;
    public final LinearLayout layoutCustomUrl;
    public final Spinner spinnerProvider;
    public final Toolbar toolbar;
    private final CoordinatorLayout rootView;

    /**
     * Constructs a new instance of {@link ActivitySettingsBinding}.
     *
     * @param rootView            The root view of the generated binding.
     * @param btnChooseModel      The {@link MaterialButton} for the "btn_choose_model"
     *                            resource.
     * @param btnSave             The {@link MaterialButton} for the "btn_save" resource.
     * @param btnToggleKey        The {@link ImageButton} for the "btn_toggle_key" resource.
     * @param etApiKey            The {@link EditText} for the "et_api_key" resource.
     * @param etCustomUrl         The {@link EditText} for the "et_custom_url" resource.
     * @param etModel             The {@link EditText} for the "et_model" resource.
     * @param etSystemPrompt      The {@link EditText} for the "et_system_prompt" resource.
     * @param layoutCustomUrl     The {@link LinearLayout} for the "layout_custom_url"
     *                            resource.
     * @param spinnerProvider     The {@link Spinner} for the "spinner_provider" resource.
     * @param toolbar             The {@link Toolbar} for the "toolbar" resource.
     */
    private ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull MaterialButton btnChooseModel, @NonNull MaterialButton btnSave,
            @NonNull ImageButton btnToggleKey, @NonNull EditText etApiKey,
            @NonNull EditText etCustomUrl, @NonNull EditText etModel,
            @NonNull EditText etSystemPrompt, @NonNull LinearLayout layoutCustomUrl,
            @NonNull Spinner spinnerProvider, @NonNull Toolbar toolbar) {
        // Only bind calls this, after all ten views have been found, so no argument is null.
        this.rootView = rootView;
        this.btnChooseModel = btnChooseModel;
        this.btnSave = btnSave;
        this.btnToggleKey = btnToggleKey;
        this.etApiKey = etApiKey;
        this.etCustomUrl = etCustomUrl;
        this.etModel = etModel;
        this.etSystemPrompt = etSystemPrompt;
        this.layoutCustomUrl = layoutCustomUrl;
        this.spinnerProvider = spinnerProvider;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * If attachToParent is true, parent must not be null, or addView throws a
     * NullPointerException.
     */
    @NonNull
    public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated root as the returned view. The parent only supplies
        // layout params, and attaching is done separately below.
        View root = inflater.inflate(R.layout.activity_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the error below reports.
        int id;
        // The lookup order decides which id is reported when more than one view is missing.
        missingId: {
            id = R.id.btn_choose_model;
            MaterialButton btnChooseModel = ViewBindings.findChildViewById(rootView, id);
            if (btnChooseModel == null) {
                break missingId;
            }

            id = R.id.btn_save;
            MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btn_toggle_key;
            ImageButton btnToggleKey = ViewBindings.findChildViewById(rootView, id);
            if (btnToggleKey == null) {
                break missingId;
            }

            id = R.id.et_api_key;
            EditText etApiKey = ViewBindings.findChildViewById(rootView, id);
            if (etApiKey == null) {
                break missingId;
            }

            id = R.id.et_custom_url;
            EditText etCustomUrl = ViewBindings.findChildViewById(rootView, id);
            if (etCustomUrl == null) {
                break missingId;
            }

            id = R.id.et_model;
            EditText etModel = ViewBindings.findChildViewById(rootView, id);
            if (etModel == null) {
                break missingId;
            }

            id = R.id.et_system_prompt;
            EditText etSystemPrompt = ViewBindings.findChildViewById(rootView, id);
            if (etSystemPrompt == null) {
                break missingId;
            }

            id = R.id.layout_custom_url;
            LinearLayout layoutCustomUrl = ViewBindings.findChildViewById(rootView, id);
            if (layoutCustomUrl == null) {
                break missingId;
            }

            id = R.id.spinner_provider;
            Spinner spinnerProvider = ViewBindings.findChildViewById(rootView, id);
            if (spinnerProvider == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Any root type other than CoordinatorLayout makes this cast throw a
            // ClassCastException.
            return new ActivitySettingsBinding((CoordinatorLayout) rootView, btnChooseModel,
                    btnSave, btnToggleKey, etApiKey, etCustomUrl, etModel, etSystemPrompt,
                    layoutCustomUrl, spinnerProvider, toolbar);
        }
        // id is the one whose lookup just failed, so the message names exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
