/*
 * Binds the fragment_profile layout to typed fields so that callers reach its views without doing
 * their own lookups. A caller either goes through inflate, which inflates the layout and passes
 * the root to bind, or calls bind directly on a root that is already inflated. bind looks up every
 * required child id in a fixed order, stops at the first one that is absent and throws. A returned
 * instance therefore has every field set. All fields are final and public except the root, which
 * getRoot exposes, and nothing changes after construction.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.telleza.my.R;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * The inflated layout's top view. It must be a ConstraintLayout because bind casts the root to
   * that type. It is private, so getRoot is the only way to read it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ConstraintLayout constraintLayout2;

  @NonNull
  public final ConstraintLayout constraintLayout3;

  @NonNull
  public final ImageView imgProfilePic;

  @NonNull
  public final LinearLayout profileContent;

  /**
   * Both progress-bar views are declared as plain View, so the layout may use any view class for
   * them; bind fails on their absence, never on their type.
   */
  @NonNull
  public final View progressBarBackground;

  @NonNull
  public final View progressBarProgress;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView;

  /**
   * Most text fields are LoaderTextView rather than TextView. If a view with one of these ids has
   * another class, the assignment inside bind throws ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final LoaderTextView txtAccuracy;

  @NonNull
  public final LoaderTextView txtAccuracy2;

  @NonNull
  public final LoaderTextView txtArenaRank;

  @NonNull
  public final LoaderTextView txtAvgScore;

  @NonNull
  public final LoaderTextView txtCountryRank;

  @NonNull
  public final LoaderTextView txtCurrentXp;

  @NonNull
  public final LoaderTextView txtFullRank;

  @NonNull
  public final LoaderTextView txtGamesCount;

  @NonNull
  public final LoaderTextView txtGamesCount2;

  @NonNull
  public final LoaderTextView txtHitRatio;

  @NonNull
  public final LoaderTextView txtHitRatio2;

  @NonNull
  public final LoaderTextView txtHitYou;

  @NonNull
  public final LoaderTextView txtNeededXp;

  @NonNull
  public final LoaderTextView txtRank;

  @NonNull
  public final LoaderTextView txtRegisteredSince;

  @NonNull
  public final LoaderTextView txtScore;

  @NonNull
  public final LoaderTextView txtScore2;

  @NonNull
  public final LoaderTextView txtShots;

  @NonNull
  public final LoaderTextView txtShots2;

  @NonNull
  public final LoaderTextView txtUserDisplayName;

  @NonNull
  public final LoaderTextView txtWorldRank;

  @NonNull
  public final LoaderTextView txtYouHit;

  /**
   * Filled from the id user_stats, not userStats, so an error for this view names user_stats.
   */
  @NonNull
  public final LinearLayout userStats;

  /**
   * Only bind calls this, after it has checked every reference for null. The arguments arrive in
   * the same order the fields are declared.
   */
  private FragmentProfileBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2,
      @NonNull ConstraintLayout constraintLayout3, @NonNull ImageView imgProfilePic,
      @NonNull LinearLayout profileContent, @NonNull View progressBarBackground,
      @NonNull View progressBarProgress, @NonNull ScrollView scrollView2, @NonNull TextView textView,
      @NonNull LoaderTextView txtAccuracy, @NonNull LoaderTextView txtAccuracy2,
      @NonNull LoaderTextView txtArenaRank, @NonNull LoaderTextView txtAvgScore,
      @NonNull LoaderTextView txtCountryRank, @NonNull LoaderTextView txtCurrentXp,
      @NonNull LoaderTextView txtFullRank, @NonNull LoaderTextView txtGamesCount,
      @NonNull LoaderTextView txtGamesCount2, @NonNull LoaderTextView txtHitRatio,
      @NonNull LoaderTextView txtHitRatio2, @NonNull LoaderTextView txtHitYou,
      @NonNull LoaderTextView txtNeededXp, @NonNull LoaderTextView txtRank,
      @NonNull LoaderTextView txtRegisteredSince, @NonNull LoaderTextView txtScore,
      @NonNull LoaderTextView txtScore2, @NonNull LoaderTextView txtShots,
      @NonNull LoaderTextView txtShots2, @NonNull LoaderTextView txtUserDisplayName,
      @NonNull LoaderTextView txtWorldRank, @NonNull LoaderTextView txtYouHit,
      @NonNull LinearLayout userStats) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.constraintLayout2 = constraintLayout2;
    this.constraintLayout3 = constraintLayout3;
    this.imgProfilePic = imgProfilePic;
    this.profileContent = profileContent;
    this.progressBarBackground = progressBarBackground;
    this.progressBarProgress = progressBarProgress;
    this.scrollView2 = scrollView2;
    this.textView = textView;
    this.txtAccuracy = txtAccuracy;
    this.txtAccuracy2 = txtAccuracy2;
    this.txtArenaRank = txtArenaRank;
    this.txtAvgScore = txtAvgScore;
    this.txtCountryRank = txtCountryRank;
    this.txtCurrentXp = txtCurrentXp;
    this.txtFullRank = txtFullRank;
    this.txtGamesCount = txtGamesCount;
    this.txtGamesCount2 = txtGamesCount2;
    this.txtHitRatio = txtHitRatio;
    this.txtHitRatio2 = txtHitRatio2;
    this.txtHitYou = txtHitYou;
    this.txtNeededXp = txtNeededXp;
    this.txtRank = txtRank;
    this.txtRegisteredSince = txtRegisteredSince;
    this.txtScore = txtScore;
    this.txtScore2 = txtScore2;
    this.txtShots = txtShots;
    this.txtShots2 = txtShots2;
    this.txtUserDisplayName = txtUserDisplayName;
    this.txtWorldRank = txtWorldRank;
    this.txtYouHit = txtYouHit;
    this.userStats = userStats;
  }

  /**
   * Returns the same root on every call. This is the view a host adds to its hierarchy, and the
   * public fields point at descendants of it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is never
   * attached. Same as inflate(inflater, null, false).
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but false to the inflater, so the parent can supply layout params for the root
    // while attaching is done by hand below. A null parent yields a root without those params.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly; with a
    // null parent this throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so if a child is missing, the exception is thrown with
    // root already added to parent.
    return bind(root);
  }

  /**
   * Accepts any root whose descendants hold the layout's ids. The root itself must be a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each lookup sets id before searching, so on a break id names the view that failed. The
    // checks run in field order: if txtScore and txtShots are both absent, the error reports
    // txtScore.
    missingId: {
      id = R.id.constraintLayout;
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself.
      // It returns null when none has the id, or when rootView is not a ViewGroup, which makes
      // this first check fail.
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout2;
      ConstraintLayout constraintLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout2 == null) {
        break missingId;
      }

      id = R.id.constraintLayout3;
      ConstraintLayout constraintLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout3 == null) {
        break missingId;
      }

      id = R.id.imgProfilePic;
      ImageView imgProfilePic = ViewBindings.findChildViewById(rootView, id);
      if (imgProfilePic == null) {
        break missingId;
      }

      id = R.id.profileContent;
      LinearLayout profileContent = ViewBindings.findChildViewById(rootView, id);
      if (profileContent == null) {
        break missingId;
      }

      id = R.id.progressBarBackground;
      View progressBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBackground == null) {
        break missingId;
      }

      id = R.id.progressBarProgress;
      View progressBarProgress = ViewBindings.findChildViewById(rootView, id);
      if (progressBarProgress == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.txtAccuracy;
      LoaderTextView txtAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (txtAccuracy == null) {
        break missingId;
      }

      id = R.id.txtAccuracy2;
      LoaderTextView txtAccuracy2 = ViewBindings.findChildViewById(rootView, id);
      if (txtAccuracy2 == null) {
        break missingId;
      }

      id = R.id.txtArenaRank;
      LoaderTextView txtArenaRank = ViewBindings.findChildViewById(rootView, id);
      if (txtArenaRank == null) {
        break missingId;
      }

      id = R.id.txtAvgScore;
      LoaderTextView txtAvgScore = ViewBindings.findChildViewById(rootView, id);
      if (txtAvgScore == null) {
        break missingId;
      }

      id = R.id.txtCountryRank;
      LoaderTextView txtCountryRank = ViewBindings.findChildViewById(rootView, id);
      if (txtCountryRank == null) {
        break missingId;
      }

      id = R.id.txtCurrentXp;
      LoaderTextView txtCurrentXp = ViewBindings.findChildViewById(rootView, id);
      if (txtCurrentXp == null) {
        break missingId;
      }

      id = R.id.txtFullRank;
      LoaderTextView txtFullRank = ViewBindings.findChildViewById(rootView, id);
      if (txtFullRank == null) {
        break missingId;
      }

      id = R.id.txtGamesCount;
      LoaderTextView txtGamesCount = ViewBindings.findChildViewById(rootView, id);
      if (txtGamesCount == null) {
        break missingId;
      }

      id = R.id.txtGamesCount2;
      LoaderTextView txtGamesCount2 = ViewBindings.findChildViewById(rootView, id);
      if (txtGamesCount2 == null) {
        break missingId;
      }

      id = R.id.txtHitRatio;
      LoaderTextView txtHitRatio = ViewBindings.findChildViewById(rootView, id);
      if (txtHitRatio == null) {
        break missingId;
      }

      id = R.id.txtHitRatio2;
      LoaderTextView txtHitRatio2 = ViewBindings.findChildViewById(rootView, id);
      if (txtHitRatio2 == null) {
        break missingId;
      }

      id = R.id.txtHitYou;
      LoaderTextView txtHitYou = ViewBindings.findChildViewById(rootView, id);
      if (txtHitYou == null) {
        break missingId;
      }

      id = R.id.txtNeededXp;
      LoaderTextView txtNeededXp = ViewBindings.findChildViewById(rootView, id);
      if (txtNeededXp == null) {
        break missingId;
      }

      id = R.id.txtRank;
      LoaderTextView txtRank = ViewBindings.findChildViewById(rootView, id);
      if (txtRank == null) {
        break missingId;
      }

      id = R.id.txtRegisteredSince;
      LoaderTextView txtRegisteredSince = ViewBindings.findChildViewById(rootView, id);
      if (txtRegisteredSince == null) {
        break missingId;
      }

      id = R.id.txtScore;
      LoaderTextView txtScore = ViewBindings.findChildViewById(rootView, id);
      if (txtScore == null) {
        break missingId;
      }

      id = R.id.txtScore2;
      LoaderTextView txtScore2 = ViewBindings.findChildViewById(rootView, id);
      if (txtScore2 == null) {
        break missingId;
      }

      id = R.id.txtShots;
      LoaderTextView txtShots = ViewBindings.findChildViewById(rootView, id);
      if (txtShots == null) {
        break missingId;
      }

      id = R.id.txtShots2;
      LoaderTextView txtShots2 = ViewBindings.findChildViewById(rootView, id);
      if (txtShots2 == null) {
        break missingId;
      }

      id = R.id.txtUserDisplayName;
      LoaderTextView txtUserDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserDisplayName == null) {
        break missingId;
      }

      id = R.id.txtWorldRank;
      LoaderTextView txtWorldRank = ViewBindings.findChildViewById(rootView, id);
      if (txtWorldRank == null) {
        break missingId;
      }

      id = R.id.txtYouHit;
      LoaderTextView txtYouHit = ViewBindings.findChildViewById(rootView, id);
      if (txtYouHit == null) {
        break missingId;
      }

      // The layout must use this exact id, user_stats, which differs in form from the local name.
      id = R.id.user_stats;
      LinearLayout userStats = ViewBindings.findChildViewById(rootView, id);
      if (userStats == null) {
        break missingId;
      }

      // The root's type is not checked until this cast. A root that is not a ConstraintLayout
      // throws ClassCastException only after every child lookup has passed.
      return new FragmentProfileBinding((ConstraintLayout) rootView, constraintLayout,
          constraintLayout2, constraintLayout3, imgProfilePic, profileContent,
          progressBarBackground, progressBarProgress, scrollView2, textView, txtAccuracy,
          txtAccuracy2, txtArenaRank, txtAvgScore, txtCountryRank, txtCurrentXp, txtFullRank,
          txtGamesCount, txtGamesCount2, txtHitRatio, txtHitRatio2, txtHitYou, txtNeededXp, txtRank,
          txtRegisteredSince, txtScore, txtScore2, txtShots, txtShots2, txtUserDisplayName,
          txtWorldRank, txtYouHit, userStats);
    }
    // Reached only by a break. getResourceName turns the numeric id into a package:type/entry
    // string. For example, it gives package:id/txtHitYou when every earlier view was found but
    // txtHitYou was not.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException carrying the resource name, never as a null
    // return, so callers need not null-check the result of bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
