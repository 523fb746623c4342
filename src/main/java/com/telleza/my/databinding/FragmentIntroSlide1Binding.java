/*
 * Binds the fragment_intro_slide1 layout to an image view and two text views, txtIntroAppVersion
 * and txtIntroText1. inflate builds the tree from R.layout.fragment_intro_slide1 and passes it to
 * bind. bind checks the three ids in order and throws a NullPointerException naming the first one
 * absent. getRoot returns the ConstraintLayout root.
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

public final class FragmentIntroSlide1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final TextView txtIntroAppVersion;

  @NonNull
  public final TextView txtIntroText1;

  /**
   * Private; bind calls it only once every lookup has returned a view.
   */
  private FragmentIntroSlide1Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull TextView txtIntroAppVersion,
      @NonNull TextView txtIntroText1) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.txtIntroAppVersion = txtIntroAppVersion;
    this.txtIntroText1 = txtIntroText1;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroSlide1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent with attachToParent true fails at parent.addView; with false the root stays
   * detached and the caller decides where it goes.
   */
  @NonNull
  public static FragmentIntroSlide1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_intro_slide1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is imageView2, txtIntroAppVersion, txtIntroText1. If imageView2 alone is absent,
   * the break leaves id at R.id.imageView2 and the message names it even though the other two
   * exist.
   */
  @NonNull
  public static FragmentIntroSlide1Binding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.txtIntroAppVersion;
      TextView txtIntroAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtIntroAppVersion == null) {
        break missingId;
      }

      id = R.id.txtIntroText1;
      TextView txtIntroText1 = ViewBindings.findChildViewById(rootView, id);
      if (txtIntroText1 == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, otherwise
      // ClassCastException.
      return new FragmentIntroSlide1Binding((ConstraintLayout) rootView, imageView2,
          txtIntroAppVersion, txtIntroText1);
    }
    // The resource name replaces the bare number in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
