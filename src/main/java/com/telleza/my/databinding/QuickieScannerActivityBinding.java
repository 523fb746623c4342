package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.telleza.quickie.QROverlayView;
import com.telleza.my.R;

/**
 * View binding for quickie_scanner_activity.xml, whose root is a FrameLayout
 * holding the camera preview and the QR overlay.
 */
public final class QuickieScannerActivityBinding implements ViewBinding {
  /**
   * The layout's root is a FrameLayout, so getRoot can return that narrower type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final QROverlayView overlayView;

  @NonNull
  public final PreviewView previewView;

  private QuickieScannerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull QROverlayView overlayView, @NonNull PreviewView previewView) {
    this.rootView = rootView;
    this.overlayView = overlayView;
    this.previewView = previewView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates quickie_scanner_activity without a parent.
   *
   * @param inflater the inflater used to create the views
   * @return the binding for the new view hierarchy
   */
  @NonNull
  public static QuickieScannerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates quickie_scanner_activity and optionally adds it to a parent.
   *
   * @param inflater the inflater used to create the views
   * @param parent ViewGroup the layout may be added to; may be null when not attaching
   * @param attachToParent whether the inflated root is added to parent
   * @return the binding for the inflated view hierarchy
   */
  @NonNull
  public static QuickieScannerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout's own root rather than
    // parent. parent still supplies the root's layout params.
    View root = inflater.inflate(R.layout.quickie_scanner_activity, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an already inflated view hierarchy.
   *
   * @param rootView the FrameLayout root of the layout
   * @return the binding for rootView
   * @throws NullPointerException if a required view is missing
   */
  @NonNull
  public static QuickieScannerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.overlay_view;
      QROverlayView overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.preview_view;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }
      // The cast requires rootView to be a FrameLayout. Any other root throws ClassCastException,
      // and only after both children have been found.
      return new QuickieScannerActivityBinding((FrameLayout) rootView, overlayView, previewView);
    }
    // Reached only through a break. id then names whichever of the two views was not found first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
