/*
 * Binds the list_item layout, an ImageView and four TextViews under a ConstraintLayout root, to
 * typed fields. inflate builds the view tree and passes it to bind. bind looks up each of the five
 * child ids in order and throws naming the first absent one, so a returned instance has every
 * field set.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.my.R;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView listImage;

  @NonNull
  public final TextView txtBigLabel;

  @NonNull
  public final TextView txtListIndex;

  @NonNull
  public final TextView txtRightLabel;

  @NonNull
  public final TextView txtSmallLabel;

  private ListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView listImage,
      @NonNull TextView txtBigLabel, @NonNull TextView txtListIndex,
      @NonNull TextView txtRightLabel, @NonNull TextView txtSmallLabel) {
    this.rootView = rootView;
    this.listImage = listImage;
    this.txtBigLabel = txtBigLabel;
    this.txtListIndex = txtListIndex;
    this.txtRightLabel = txtRightLabel;
    this.txtSmallLabel = txtSmallLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container. The three-argument form
    // with a parent supplies them and, with attachToParent false, still leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. addView below attaches it only when asked, and
    // needs a non-null parent then.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each lookup returns null rather than throwing, so the block uses break to send every failure
    // to the single error path below it.
    missingId: {
      id = R.id.listImage;
      ImageView listImage = ViewBindings.findChildViewById(rootView, id);
      if (listImage == null) {
        break missingId;
      }

      id = R.id.txtBigLabel;
      TextView txtBigLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtBigLabel == null) {
        break missingId;
      }

      id = R.id.txtListIndex;
      TextView txtListIndex = ViewBindings.findChildViewById(rootView, id);
      if (txtListIndex == null) {
        break missingId;
      }

      id = R.id.txtRightLabel;
      TextView txtRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtRightLabel == null) {
        break missingId;
      }

      id = R.id.txtSmallLabel;
      TextView txtSmallLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtSmallLabel == null) {
        break missingId;
      }

      // The root is cast here, after all five lookups pass. A root of another class throws
      // ClassCastException instead of the missing-view error.
      return new ListItemBinding((ConstraintLayout) rootView, listImage, txtBigLabel, txtListIndex,
          txtRightLabel, txtSmallLabel);
    }
    // For example, if the three views checked before txtRightLabel are found but txtRightLabel is
    // not, id is left at R.id.txtRightLabel and the message names package:id/txtRightLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
