/*
 * Binds the fragment_ranking layout to typed fields: a SwipeRefreshLayout, a SegmentedGroup with
 * three RadioButtons, a ListView, a ProgressBar and a TextView. inflate creates the view tree and
 * hands its root to bind. bind looks up each id in field order and throws on the first one that is
 * absent, so every field of a returned instance is non-null. The root must be a ConstraintLayout.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public final class FragmentRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout ptrRanking;

  /**
   * rankingFilter and the three filter buttons are bound as separate fields. bind does not check
   * that the buttons sit inside the group, only that each id exists somewhere under the root.
   */
  @NonNull
  public final SegmentedGroup rankingFilter;

  @NonNull
  public final RadioButton rankingFilterAll;

  @NonNull
  public final RadioButton rankingFilterArena;

  @NonNull
  public final RadioButton rankingFilterCountry;

  @NonNull
  public final ListView rankingListView;

  @NonNull
  public final ProgressBar rankingLoader;

  @NonNull
  public final TextView txtNoRanking;

  /**
   * Private, so instances come only from bind, which has already checked each argument.
   */
  private FragmentRankingBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout ptrRanking, @NonNull SegmentedGroup rankingFilter,
      @NonNull RadioButton rankingFilterAll, @NonNull RadioButton rankingFilterArena,
      @NonNull RadioButton rankingFilterCountry, @NonNull ListView rankingListView,
      @NonNull ProgressBar rankingLoader, @NonNull TextView txtNoRanking) {
    this.rootView = rootView;
    this.ptrRanking = ptrRanking;
    this.rankingFilter = rankingFilter;
    this.rankingFilterAll = rankingFilterAll;
    this.rankingFilterArena = rankingFilterArena;
    this.rankingFilterCountry = rankingFilterCountry;
    this.rankingListView = rankingListView;
    this.rankingLoader = rankingLoader;
    this.txtNoRanking = txtNoRanking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching is left to the next step. That step calls
    // addView only when attachToParent is true, and then it needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_ranking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRankingBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Reusing one id variable lets a single error path after the block report whichever lookup
    // failed.
    missingId: {
      id = R.id.ptrRanking;
      SwipeRefreshLayout ptrRanking = ViewBindings.findChildViewById(rootView, id);
      if (ptrRanking == null) {
        break missingId;
      }

      id = R.id.rankingFilter;
      SegmentedGroup rankingFilter = ViewBindings.findChildViewById(rootView, id);
      if (rankingFilter == null) {
        break missingId;
      }

      // The filter ids carry underscores, such as rankingFilter_All, so an error for these buttons
      // shows that form, not the field name.
      id = R.id.rankingFilter_All;
      RadioButton rankingFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (rankingFilterAll == null) {
        break missingId;
      }

      id = R.id.rankingFilter_Arena;
      RadioButton rankingFilterArena = ViewBindings.findChildViewById(rootView, id);
      if (rankingFilterArena == null) {
        break missingId;
      }

      id = R.id.rankingFilter_Country;
      RadioButton rankingFilterCountry = ViewBindings.findChildViewById(rootView, id);
      if (rankingFilterCountry == null) {
        break missingId;
      }

      id = R.id.rankingListView;
      ListView rankingListView = ViewBindings.findChildViewById(rootView, id);
      if (rankingListView == null) {
        break missingId;
      }

      id = R.id.rankingLoader;
      ProgressBar rankingLoader = ViewBindings.findChildViewById(rootView, id);
      if (rankingLoader == null) {
        break missingId;
      }

      id = R.id.txtNoRanking;
      TextView txtNoRanking = ViewBindings.findChildViewById(rootView, id);
      if (txtNoRanking == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed. The cast of rootView to ConstraintLayout can
      // still throw ClassCastException here.
      return new FragmentRankingBinding((ConstraintLayout) rootView, ptrRanking, rankingFilter,
          rankingFilterAll, rankingFilterArena, rankingFilterCountry, rankingListView,
          rankingLoader, txtNoRanking);
    }
    // getResourceName gives the full name, such as package:id/rankingLoader if only that view were
    // missing. The exception carries it after the fixed prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
