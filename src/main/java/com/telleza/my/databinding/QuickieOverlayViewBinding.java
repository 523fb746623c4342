package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.telleza.my.R;

import java.util.Objects;

/**
 * View binding for quickie_overlay_view.xml.
 *
 * Gives typed references to the views of the layout by their IDs.
 */
public final class QuickieOverlayViewBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or the view passed to bind. Every field below is looked up
   * under this view.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnEnterCodeBot;

  @NonNull
  public final TextView btnEnterCodeTop;

  @NonNull
  public final MaterialButton btnLoginWithFacebook;

  @NonNull
  public final MaterialButton btnLoginWithGoogle;

  @NonNull
  public final LinearLayout progressView;

  @NonNull
  public final AppCompatTextView titleTextView;

  @NonNull
  public final AppCompatImageView torchImageView;

  private QuickieOverlayViewBinding(@NonNull View rootView, @NonNull TextView btnEnterCodeBot,
      @NonNull TextView btnEnterCodeTop, @NonNull MaterialButton btnLoginWithFacebook,
      @NonNull MaterialButton btnLoginWithGoogle, @NonNull LinearLayout progressView,
      @NonNull AppCompatTextView titleTextView, @NonNull AppCompatImageView torchImageView) {
    this.rootView = rootView;
    this.btnEnterCodeBot = btnEnterCodeBot;
    this.btnEnterCodeTop = btnEnterCodeTop;
    this.btnLoginWithFacebook = btnLoginWithFacebook;
    this.btnLoginWithGoogle = btnLoginWithGoogle;
    this.progressView = progressView;
    this.titleTextView = titleTextView;
    this.torchImageView = torchImageView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates quickie_overlay_view into the given parent and binds it.
   *
   * @param inflater the inflater used to create the views
   * @param parent ViewGroup the inflated layout is added to; it also becomes the binding's root
   * @return the binding for the parent
   */
  @NonNull
  public static QuickieOverlayViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is inflated straight into parent and parent is then bound as the root. A null
    // parent is therefore rejected before anything is inflated.
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent. The return value is not kept
    // because the views are found again under parent.
    inflater.inflate(R.layout.quickie_overlay_view, parent);
    return bind(parent);
  }

  /**
   * Binds an already inflated view hierarchy.
   *
   * @param rootView the root of the hierarchy holding the layout's views
   * @return the binding for rootView
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static QuickieOverlayViewBinding bind(@NonNull View rootView) {
    // id always holds the ID of the most recent lookup, so after a break it names the view that
    // was not found. The checks run in field order, and only the first missing view is reported.
    int id;
    missingId: {
      id = R.id.btnEnterCodeBot;
      // findChildViewById searches the descendants of rootView. A view that is present but under
      // another ID still counts as missing.
      TextView btnEnterCodeBot = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterCodeBot == null) {
        break missingId;
      }

      id = R.id.btnEnterCodeTop;
      TextView btnEnterCodeTop = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterCodeTop == null) {
        break missingId;
      }

      id = R.id.btnLoginWithFacebook;
      MaterialButton btnLoginWithFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithFacebook == null) {
        break missingId;
      }

      id = R.id.btnLoginWithGoogle;
      MaterialButton btnLoginWithGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginWithGoogle == null) {
        break missingId;
      }

      id = R.id.progress_view;
      LinearLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.title_text_view;
      AppCompatTextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.torch_image_view;
      AppCompatImageView torchImageView = ViewBindings.findChildViewById(rootView, id);

        if (torchImageView == null) {
        break missingId;
      }
      return new QuickieOverlayViewBinding(rootView, btnEnterCodeBot, btnEnterCodeTop,
          btnLoginWithFacebook, btnLoginWithGoogle, progressView, titleTextView, torchImageView);
    }
    // Reached only through a break. getResourceName gives the "package:id/name" form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
