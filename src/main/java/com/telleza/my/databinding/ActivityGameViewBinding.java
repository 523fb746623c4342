/*
 * Holds typed references to the views of the activity_game_view layout, so callers can reach its
 * buttons, lists, carousel and loader text views without searching the tree themselves. Control
 * runs inflate, then bind, then the private constructor. inflate builds the view tree from the
 * layout resource, bind looks up every required child by id and checks it, and the constructor
 * stores each reference in a final field. The fields are set once, so a binding stays tied to one
 * view tree. If any required view is absent, bind throws instead of returning a partly filled
 * binding.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.google.android.material.button.MaterialButton;
import com.telleza.my.R;
import com.limerse.slider.ImageCarousel;

/**
 * Instances come only from bind, since the constructor is private. Each public field is the view
 * found under the id of the same name in the layout, and none can be null once a binding exists.
 */
public final class ActivityGameViewBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind casts the view it is given to
   * ConstraintLayout, so a root of any other type fails with ClassCastException after all child
   * lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnClaimGame;

  @NonNull
  public final MaterialButton btnShareFacebook;

  @NonNull
  public final MaterialButton btnShareInstagram;

  @NonNull
  public final MaterialButton btnShareWhatsapp;

  @NonNull
  public final ConstraintLayout gamePhotoBlock;

  @NonNull
  public final ImageCarousel gamePhotos;

  @NonNull
  public final HorizontalScrollView horizontalScrollView;

  @NonNull
  public final ImageView imgProfilePic2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout listAccuracy;

  @NonNull
  public final LinearLayout listHitYou;

  @NonNull
  public final LinearLayout listName;

  @NonNull
  public final LinearLayout listRank;

  @NonNull
  public final LinearLayout listScore;

  @NonNull
  public final LinearLayout listShots;

  @NonNull
  public final LinearLayout listTeam;

  @NonNull
  public final LinearLayout listYouHit;

  @NonNull
  public final ScrollView scrollView3;

  @NonNull
  public final Spinner signInSpinner;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView36;

  @NonNull
  public final TextView textView37;

  @NonNull
  public final LoaderTextView txtAccuracy1;

  @NonNull
  public final LoaderTextView txtArena;

  @NonNull
  public final LoaderTextView txtDate;

  @NonNull
  public final LoaderTextView txtDatePlayed;

  @NonNull
  public final LoaderTextView txtFiller;

  @NonNull
  public final LoaderTextView txtGameName;

  @NonNull
  public final LoaderTextView txtGameTime;

  @NonNull
  public final LoaderTextView txtGameType;

  @NonNull
  public final LoaderTextView txtLocation;

  @NonNull
  public final LoaderTextView txtPlayerName;

  @NonNull
  public final LoaderTextView txtRank1;

  @NonNull
  public final LoaderTextView txtScore1;

  @NonNull
  public final LoaderTextView txtShots1;

  @NonNull
  public final LoaderTextView txtTeam;

  /**
   * Only stores its arguments. All lookups and null checks happen in bind before this runs, so
   * every argument is already known to be non-null here.
   */
  private ActivityGameViewBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnClaimGame,
      @NonNull MaterialButton btnShareFacebook, @NonNull MaterialButton btnShareInstagram,
      @NonNull MaterialButton btnShareWhatsapp, @NonNull ConstraintLayout gamePhotoBlock,
      @NonNull ImageCarousel gamePhotos, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull ImageView imgProfilePic2, @NonNull LinearLayout linearLayout,
      @NonNull LinearLayout listAccuracy, @NonNull LinearLayout listHitYou,
      @NonNull LinearLayout listName, @NonNull LinearLayout listRank,
      @NonNull LinearLayout listScore, @NonNull LinearLayout listShots,
      @NonNull LinearLayout listTeam, @NonNull LinearLayout listYouHit,
      @NonNull ScrollView scrollView3, @NonNull Spinner signInSpinner, @NonNull TextView textView2,
      @NonNull TextView textView36, @NonNull TextView textView37,
      @NonNull LoaderTextView txtAccuracy1, @NonNull LoaderTextView txtArena,
      @NonNull LoaderTextView txtDate, @NonNull LoaderTextView txtDatePlayed,
      @NonNull LoaderTextView txtFiller, @NonNull LoaderTextView txtGameName,
      @NonNull LoaderTextView txtGameTime, @NonNull LoaderTextView txtGameType,
      @NonNull LoaderTextView txtLocation, @NonNull LoaderTextView txtPlayerName,
      @NonNull LoaderTextView txtRank1, @NonNull LoaderTextView txtScore1,
      @NonNull LoaderTextView txtShots1, @NonNull LoaderTextView txtTeam) {
    this.rootView = rootView;
    this.btnClaimGame = btnClaimGame;
    this.btnShareFacebook = btnShareFacebook;
    this.btnShareInstagram = btnShareInstagram;
    this.btnShareWhatsapp = btnShareWhatsapp;
    this.gamePhotoBlock = gamePhotoBlock;
    this.gamePhotos = gamePhotos;
    this.horizontalScrollView = horizontalScrollView;
    this.imgProfilePic2 = imgProfilePic2;
    this.linearLayout = linearLayout;
    this.listAccuracy = listAccuracy;
    this.listHitYou = listHitYou;
    this.listName = listName;
    this.listRank = listRank;
    this.listScore = listScore;
    this.listShots = listShots;
    this.listTeam = listTeam;
    this.listYouHit = listYouHit;
    this.scrollView3 = scrollView3;
    this.signInSpinner = signInSpinner;
    this.textView2 = textView2;
    this.textView36 = textView36;
    this.textView37 = textView37;
    this.txtAccuracy1 = txtAccuracy1;
    this.txtArena = txtArena;
    this.txtDate = txtDate;
    this.txtDatePlayed = txtDatePlayed;
    this.txtFiller = txtFiller;
    this.txtGameName = txtGameName;
    this.txtGameTime = txtGameTime;
    this.txtGameType = txtGameType;
    this.txtLocation = txtLocation;
    this.txtPlayerName = txtPlayerName;
    this.txtRank1 = txtRank1;
    this.txtScore1 = txtScore1;
    this.txtShots1 = txtShots1;
    this.txtTeam = txtTeam;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent, so the layout is inflated detached. Its root gets no LayoutParams from a
   * parent until someone adds it to one.
   */
  @NonNull
  public static ActivityGameViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. With attachToParent true and a null
   * parent, parent.addView throws NullPointerException.
   */
  @NonNull
  public static ActivityGameViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but always false for attaching, so LayoutInflater can build the root's
    // LayoutParams from the parent while the actual attach is done just below.
    View root = inflater.inflate(R.layout.activity_game_view, parent, false);
    if (attachToParent) {
      // The view is added before bind runs. If bind then throws for a missing child, the root
      // stays attached to parent even though no binding is returned.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds these ids, including one inflated elsewhere. It checks each
   * required child in a fixed order and returns only when all are found.
   */
  @NonNull
  public static ActivityGameViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block gives failures a single exit. Every break leaves id set to the lookup that
    // failed, and the code after the block reports it. Only the first missing view is reported,
    // because later ones are never checked.
    missingId: {
      id = R.id.btnClaimGame;
      // findChildViewById returns null when no view below rootView has this id. Its generic result
      // is assigned to the declared type, so a view of another class under this id throws
      // ClassCastException rather than breaking out.
      Button btnClaimGame = ViewBindings.findChildViewById(rootView, id);
      if (btnClaimGame == null) {
        break missingId;
      }

      // id is overwritten before each lookup. For example, if btnClaimGame is found but
      // btnShareFacebook is not, id still holds R.id.btnShareFacebook when the block is left, and
      // that name ends up in the message.
      id = R.id.btnShareFacebook;
      MaterialButton btnShareFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnShareFacebook == null) {
        break missingId;
      }

      id = R.id.btnShareInstagram;
      MaterialButton btnShareInstagram = ViewBindings.findChildViewById(rootView, id);
      if (btnShareInstagram == null) {
        break missingId;
      }

      id = R.id.btnShareWhatsapp;
      MaterialButton btnShareWhatsapp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareWhatsapp == null) {
        break missingId;
      }

      id = R.id.gamePhotoBlock;
      ConstraintLayout gamePhotoBlock = ViewBindings.findChildViewById(rootView, id);
      if (gamePhotoBlock == null) {
        break missingId;
      }

      id = R.id.gamePhotos;
      // ImageCarousel is a library view. The view under gamePhotos in the layout must be that
      // class for this assignment to succeed.
      ImageCarousel gamePhotos = ViewBindings.findChildViewById(rootView, id);
      if (gamePhotos == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.imgProfilePic2;
      ImageView imgProfilePic2 = ViewBindings.findChildViewById(rootView, id);
      if (imgProfilePic2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.listAccuracy;
      LinearLayout listAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (listAccuracy == null) {
        break missingId;
      }

      id = R.id.listHitYou;
      LinearLayout listHitYou = ViewBindings.findChildViewById(rootView, id);
      if (listHitYou == null) {
        break missingId;
      }

      id = R.id.listName;
      LinearLayout listName = ViewBindings.findChildViewById(rootView, id);
      if (listName == null) {
        break missingId;
      }

      id = R.id.listRank;
      LinearLayout listRank = ViewBindings.findChildViewById(rootView, id);
      if (listRank == null) {
        break missingId;
      }

      id = R.id.listScore;
      LinearLayout listScore = ViewBindings.findChildViewById(rootView, id);
      if (listScore == null) {
        break missingId;
      }

      id = R.id.listShots;
      LinearLayout listShots = ViewBindings.findChildViewById(rootView, id);
      if (listShots == null) {
        break missingId;
      }

      id = R.id.listTeam;
      LinearLayout listTeam = ViewBindings.findChildViewById(rootView, id);
      if (listTeam == null) {
        break missingId;
      }

      id = R.id.listYouHit;
      LinearLayout listYouHit = ViewBindings.findChildViewById(rootView, id);
      if (listYouHit == null) {
        break missingId;
      }

      id = R.id.scrollView3;
      ScrollView scrollView3 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView3 == null) {
        break missingId;
      }

      id = R.id.signInSpinner;
      Spinner signInSpinner = ViewBindings.findChildViewById(rootView, id);
      if (signInSpinner == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView36;
      TextView textView36 = ViewBindings.findChildViewById(rootView, id);
      if (textView36 == null) {
        break missingId;
      }

      id = R.id.textView37;
      TextView textView37 = ViewBindings.findChildViewById(rootView, id);
      if (textView37 == null) {
        break missingId;
      }

      // From here on each lookup is assigned to LoaderTextView. The views under these ids must be
      // that class, not a plain TextView, or the assignment throws.
      id = R.id.txtAccuracy1;
      LoaderTextView txtAccuracy1 = ViewBindings.findChildViewById(rootView, id);
      if (txtAccuracy1 == null) {
        break missingId;
      }

      id = R.id.txtArena;
      LoaderTextView txtArena = ViewBindings.findChildViewById(rootView, id);
      if (txtArena == null) {
        break missingId;
      }

      id = R.id.txtDate;
      LoaderTextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtDatePlayed;
      LoaderTextView txtDatePlayed = ViewBindings.findChildViewById(rootView, id);
      if (txtDatePlayed == null) {
        break missingId;
      }

      id = R.id.txtFiller;
      LoaderTextView txtFiller = ViewBindings.findChildViewById(rootView, id);
      if (txtFiller == null) {
        break missingId;
      }

      id = R.id.txtGameName;
      LoaderTextView txtGameName = ViewBindings.findChildViewById(rootView, id);
      if (txtGameName == null) {
        break missingId;
      }

      id = R.id.txtGameTime;
      LoaderTextView txtGameTime = ViewBindings.findChildViewById(rootView, id);
      if (txtGameTime == null) {
        break missingId;
      }

      id = R.id.txtGameType;
      LoaderTextView txtGameType = ViewBindings.findChildViewById(rootView, id);
      if (txtGameType == null) {
        break missingId;
      }

      id = R.id.txtLocation;
      LoaderTextView txtLocation = ViewBindings.findChildViewById(rootView, id);
      if (txtLocation == null) {
        break missingId;
      }

      id = R.id.txtPlayerName;
      LoaderTextView txtPlayerName = ViewBindings.findChildViewById(rootView, id);
      if (txtPlayerName == null) {
        break missingId;
      }

      id = R.id.txtRank1;
      LoaderTextView txtRank1 = ViewBindings.findChildViewById(rootView, id);
      if (txtRank1 == null) {
        break missingId;
      }

      id = R.id.txtScore1;
      LoaderTextView txtScore1 = ViewBindings.findChildViewById(rootView, id);
      if (txtScore1 == null) {
        break missingId;
      }

      id = R.id.txtShots1;
      LoaderTextView txtShots1 = ViewBindings.findChildViewById(rootView, id);
      if (txtShots1 == null) {
        break missingId;
      }

      id = R.id.txtTeam;
      LoaderTextView txtTeam = ViewBindings.findChildViewById(rootView, id);
      if (txtTeam == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. Arguments must follow the constructor's
      // parameter order exactly, because many parameters share a type and a swap would still
      // compile while binding fields to the wrong views.
      return new ActivityGameViewBinding((ConstraintLayout) rootView, btnClaimGame,
          btnShareFacebook, btnShareInstagram, btnShareWhatsapp, gamePhotoBlock, gamePhotos,
          horizontalScrollView, imgProfilePic2, linearLayout, listAccuracy, listHitYou, listName,
          listRank, listScore, listShots, listTeam, listYouHit, scrollView3, signInSpinner,
          textView2, textView36, textView37, txtAccuracy1, txtArena, txtDate, txtDatePlayed,
          txtFiller, txtGameName, txtGameTime, txtGameType, txtLocation, txtPlayerName, txtRank1,
          txtScore1, txtShots1, txtTeam);
    }
    // Turns the numeric id into its full resource name, made of package, type and entry, so the
    // message names the view. getResourceName throws Resources.NotFoundException if the id is
    // unknown to those resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException with the resource name appended, for
    // example ending in id/btnShareFacebook when that lookup failed. No binding is returned in
    // that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
