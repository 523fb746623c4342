/*
 * Binds the fragment_arenas layout to typed fields for a SegmentedGroup with two radio buttons, a
 * list view, a SwipeRefreshLayout-typed ptrArenas and the txtNoArenas text view. inflate builds
 * the tree and hands it to bind. bind looks up the six children by id and throws, naming the first
 * one missing. getRoot returns the ConstraintLayout root.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.my.R;

import info.hoang8f.android.segmented.SegmentedGroup;

public final class FragmentArenasBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * SegmentedGroup comes from the info.hoang8f segmented library; a view of a different class at
   * this id fails with ClassCastException when bind assigns the lookup result.
   */
  @NonNull
  public final SegmentedGroup arenaFilter;

  @NonNull
  public final RadioButton arenaFilterAll;

  @NonNull
  public final RadioButton arenaFilterCountry;

  @NonNull
  public final ListView arenasListView;

  @NonNull
  public final SwipeRefreshLayout ptrArenas;

  @NonNull
  public final TextView txtNoArenas;

  /**
   * Private, so instances come only from bind once every lookup has returned non-null.
   */
  private FragmentArenasBinding(@NonNull ConstraintLayout rootView,
      @NonNull SegmentedGroup arenaFilter, @NonNull RadioButton arenaFilterAll,
      @NonNull RadioButton arenaFilterCountry, @NonNull ListView arenasListView,
      @NonNull SwipeRefreshLayout ptrArenas, @NonNull TextView txtNoArenas) {
    this.rootView = rootView;
    this.arenaFilter = arenaFilter;
    this.arenaFilterAll = arenaFilterAll;
    this.arenaFilterCountry = arenaFilterCountry;
    this.arenasListView = arenasListView;
    this.ptrArenas = ptrArenas;
    this.txtNoArenas = txtNoArenas;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentArenasBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at parent.addView; false with a parent still
   * inflates against it but leaves adding the root to the caller.
   */
  @NonNull
  public static FragmentArenasBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_arenas, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the six ids in field order, so when several are missing the message names the earliest.
   * If arenaFilter_Country and txtNoArenas are both gone, the break happens at arenaFilter_Country
   * and txtNoArenas is never looked up.
   */
  @NonNull
  public static FragmentArenasBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.arenaFilter;
      SegmentedGroup arenaFilter = ViewBindings.findChildViewById(rootView, id);
      if (arenaFilter == null) {
        break missingId;
      }

      // The resource id is arenaFilter_All while the field is arenaFilterAll; renaming the id in
      // the layout requires changing this reference as well.
      id = R.id.arenaFilter_All;
      RadioButton arenaFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (arenaFilterAll == null) {
        break missingId;
      }

      id = R.id.arenaFilter_Country;
      RadioButton arenaFilterCountry = ViewBindings.findChildViewById(rootView, id);
      if (arenaFilterCountry == null) {
        break missingId;
      }

      id = R.id.arenasListView;
      ListView arenasListView = ViewBindings.findChildViewById(rootView, id);
      if (arenasListView == null) {
        break missingId;
      }

      id = R.id.ptrArenas;
      SwipeRefreshLayout ptrArenas = ViewBindings.findChildViewById(rootView, id);
      if (ptrArenas == null) {
        break missingId;
      }

      id = R.id.txtNoArenas;
      TextView txtNoArenas = ViewBindings.findChildViewById(rootView, id);
      if (txtNoArenas == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout or this cast throws ClassCastException.
      return new FragmentArenasBinding((ConstraintLayout) rootView, arenaFilter, arenaFilterAll,
          arenaFilterCountry, arenasListView, ptrArenas, txtNoArenas);
    }
    // getResourceName gives the full name of the id left in id, so the message points at the
    // missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
