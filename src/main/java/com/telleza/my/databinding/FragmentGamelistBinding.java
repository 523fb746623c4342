/*
 * Binds the fragment_gamelist layout to three typed fields: listView, ptrGameList and txtNoGames.
 * inflate builds the tree from R.layout.fragment_gamelist and hands it to bind. bind finds each
 * child by id in that order and throws a NullPointerException naming the first missing one.
 * getRoot returns the root view as a ConstraintLayout.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telleza.my.R;

public final class FragmentGamelistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ListView listView;

  @NonNull
  public final SwipeRefreshLayout ptrGameList;

  @NonNull
  public final TextView txtNoGames;

  /**
   * Private, so a binding exists only after bind has found all three views.
   */
  private FragmentGamelistBinding(@NonNull ConstraintLayout rootView, @NonNull ListView listView,
      @NonNull SwipeRefreshLayout ptrGameList, @NonNull TextView txtNoGames) {
    this.rootView = rootView;
    this.listView = listView;
    this.ptrGameList = ptrGameList;
    this.txtNoGames = txtNoGames;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGamelistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null for addView; either way bind receives the
   * layout's root, not the parent.
   */
  @NonNull
  public static FragmentGamelistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gamelist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGamelistBinding bind(@NonNull View rootView) {
    // Each missing view breaks out of the block with its id kept for the error message.
    int id;
    // Should ptrGameList be missing, id holds R.id.ptrGameList at the break, the exception names
    // it, and txtNoGames is not searched for.
    missingId: {
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = R.id.ptrGameList;
      SwipeRefreshLayout ptrGameList = ViewBindings.findChildViewById(rootView, id);
      if (ptrGameList == null) {
        break missingId;
      }

      id = R.id.txtNoGames;
      TextView txtNoGames = ViewBindings.findChildViewById(rootView, id);
      if (txtNoGames == null) {
        break missingId;
      }

      // Throws ClassCastException here if the layout's root is not a ConstraintLayout, even when
      // all three lookups succeeded.
      return new FragmentGamelistBinding((ConstraintLayout) rootView, listView, ptrGameList,
          txtNoGames);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
