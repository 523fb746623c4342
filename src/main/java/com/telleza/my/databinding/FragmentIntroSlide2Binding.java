/*
 * Binds the fragment_intro_slide2 layout to one image view and one text view. inflate builds the
 * tree from R.layout.fragment_intro_slide2 and passes it to bind. bind checks imageView3 then
 * txtIntroText2 and throws, naming the first id missing. getRoot returns the ConstraintLayout
 * root.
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

public final class FragmentIntroSlide2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final TextView txtIntroText2;

  /**
   * Private; bind calls it only after both lookups succeed.
   */
  private FragmentIntroSlide2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull TextView txtIntroText2) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.txtIntroText2 = txtIntroText2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIntroSlide2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent together with attachToParent true fails at parent.addView.
   */
  @NonNull
  public static FragmentIntroSlide2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_intro_slide2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With both views missing, the break happens at imageView3, so the message names R.id.imageView3
   * and txtIntroText2 is not looked up.
   */
  @NonNull
  public static FragmentIntroSlide2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.txtIntroText2;
      TextView txtIntroText2 = ViewBindings.findChildViewById(rootView, id);
      if (txtIntroText2 == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, else ClassCastException.
      return new FragmentIntroSlide2Binding((ConstraintLayout) rootView, imageView3, txtIntroText2);
    }
    // Resolves the id left in id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
