/*
 * Wraps an inflated alertview layout so callers reach its twenty child views through typed fields
 * instead of repeated id lookups. Both inflate overloads create the view tree from
 * R.layout.alertview and pass it to bind. bind finds each child by id and either builds the
 * binding or throws, naming the first id it could not find. The binding keeps only final
 * references, so one instance describes one view tree for its whole life; inflating again yields a
 * new tree and a new binding.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.my.R;

public final class AlertviewBinding implements ViewBinding {
  /**
   * The view bind received, cast to ConstraintLayout; getRoot hands back this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below holds a view found beneath the root; none is null after construction,
   * because bind throws before calling the private constructor if any lookup returns null.
   */
  @NonNull
  public final TextView InputLabel;

  @NonNull
  public final TextView MultilineInputLabel;

  @NonNull
  public final TextView alertError;

  @NonNull
  public final TextView alertMessage;

  @NonNull
  public final RatingBar alertRating;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final Guideline dialogGuideLineLeft;

  @NonNull
  public final Guideline dialogGuideLineRight;

  @NonNull
  public final EditText dialogInput;

  @NonNull
  public final ListView dialogList;

  @NonNull
  public final TextView dialogListEmpty;

  @NonNull
  public final ProgressBar dialogLoader;

  @NonNull
  public final EditText dialogMultilineInput;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout multilineInput;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final NumberPicker pickerView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final LinearLayout simpleInput;

  /**
   * Only bind calls this, and only after all twenty lookups have returned non-null, so the
   * arguments are already checked and are simply stored.
   */
  private AlertviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView InputLabel,
      @NonNull TextView MultilineInputLabel, @NonNull TextView alertError,
      @NonNull TextView alertMessage, @NonNull RatingBar alertRating, @NonNull TextView alertTitle,
      @NonNull Guideline dialogGuideLineLeft, @NonNull Guideline dialogGuideLineRight,
      @NonNull EditText dialogInput, @NonNull ListView dialogList,
      @NonNull TextView dialogListEmpty, @NonNull ProgressBar dialogLoader,
      @NonNull EditText dialogMultilineInput, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout multilineInput, @NonNull Button negativeButton,
      @NonNull NumberPicker pickerView, @NonNull Button positiveButton,
      @NonNull LinearLayout simpleInput) {
    this.rootView = rootView;
    this.InputLabel = InputLabel;
    this.MultilineInputLabel = MultilineInputLabel;
    this.alertError = alertError;
    this.alertMessage = alertMessage;
    this.alertRating = alertRating;
    this.alertTitle = alertTitle;
    this.dialogGuideLineLeft = dialogGuideLineLeft;
    this.dialogGuideLineRight = dialogGuideLineRight;
    this.dialogInput = dialogInput;
    this.dialogList = dialogList;
    this.dialogListEmpty = dialogListEmpty;
    this.dialogLoader = dialogLoader;
    this.dialogMultilineInput = dialogMultilineInput;
    this.linearLayout = linearLayout;
    this.multilineInput = multilineInput;
    this.negativeButton = negativeButton;
    this.pickerView = pickerView;
    this.positiveButton = positiveButton;
    this.simpleInput = simpleInput;
  }

  /**
   * Returns the top view of the layout, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the returned tree is detached and its root gets no layout params
   * from a parent.
   */
  @NonNull
  public static AlertviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true the parent must not be null,
   * because parent.addView is then called on it.
   */
  @NonNull
  public static AlertviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here still lets a given parent supply layout params for the root, while
    // attaching is left to the check below; inflate then returns the layout's own root rather than
    // the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.alertview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every child view beneath rootView in the order the fields are declared and stops at
   * the first one missing. For example, if both dialogList and pickerView are absent, the
   * dialogList lookup fails first, id still holds R.id.dialogList, and the exception names that
   * id; pickerView is never searched for.
   */
  @NonNull
  public static AlertviewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id kept for the error message.
    int id;
    // The labeled block lets every null check jump to one shared error path with a single break,
    // while a fully successful pass returns from inside the block and never reaches the throw.
    missingId: {
      // id is reassigned before each lookup so that, on a break, it holds the id of the view that
      // was just not found.
      id = R.id.InputLabel;
      TextView InputLabel = ViewBindings.findChildViewById(rootView, id);
      if (InputLabel == null) {
        break missingId;
      }

      id = R.id.MultilineInputLabel;
      TextView MultilineInputLabel = ViewBindings.findChildViewById(rootView, id);
      if (MultilineInputLabel == null) {
        break missingId;
      }

      id = R.id.alertError;
      TextView alertError = ViewBindings.findChildViewById(rootView, id);
      if (alertError == null) {
        break missingId;
      }

      id = R.id.alertMessage;
      TextView alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.alertRating;
      RatingBar alertRating = ViewBindings.findChildViewById(rootView, id);
      if (alertRating == null) {
        break missingId;
      }

      id = R.id.alertTitle;
      TextView alertTitle = ViewBindings.findChildViewById(rootView, id);
      if (alertTitle == null) {
        break missingId;
      }

      id = R.id.dialogGuideLineLeft;
      Guideline dialogGuideLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (dialogGuideLineLeft == null) {
        break missingId;
      }

      id = R.id.dialogGuideLineRight;
      Guideline dialogGuideLineRight = ViewBindings.findChildViewById(rootView, id);
      if (dialogGuideLineRight == null) {
        break missingId;
      }

      id = R.id.dialogInput;
      EditText dialogInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogInput == null) {
        break missingId;
      }

      id = R.id.dialogList;
      ListView dialogList = ViewBindings.findChildViewById(rootView, id);
      if (dialogList == null) {
        break missingId;
      }

      id = R.id.dialogListEmpty;
      TextView dialogListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (dialogListEmpty == null) {
        break missingId;
      }

      id = R.id.dialogLoader;
      ProgressBar dialogLoader = ViewBindings.findChildViewById(rootView, id);
      if (dialogLoader == null) {
        break missingId;
      }

      id = R.id.dialogMultilineInput;
      EditText dialogMultilineInput = ViewBindings.findChildViewById(rootView, id);
      if (dialogMultilineInput == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.multilineInput;
      LinearLayout multilineInput = ViewBindings.findChildViewById(rootView, id);
      if (multilineInput == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.pickerView;
      NumberPicker pickerView = ViewBindings.findChildViewById(rootView, id);
      if (pickerView == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.simpleInput;
      LinearLayout simpleInput = ViewBindings.findChildViewById(rootView, id);
      if (simpleInput == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; a root of another type fails
      // here with ClassCastException, after all lookups have passed.
      return new AlertviewBinding((ConstraintLayout) rootView, InputLabel, MultilineInputLabel,
          alertError, alertMessage, alertRating, alertTitle, dialogGuideLineLeft,
          dialogGuideLineRight, dialogInput, dialogList, dialogListEmpty, dialogLoader,
          dialogMultilineInput, linearLayout, multilineInput, negativeButton, pickerView,
          positiveButton, simpleInput);
    }
    // Turns the numeric id into its resource name, with package, type and entry, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
