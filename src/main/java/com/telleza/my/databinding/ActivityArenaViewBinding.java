/*
 * Binds the views of the activity_arena_view layout to typed final fields so callers reach them
 * without their own lookups. inflate builds the view tree from the layout and passes its root to
 * bind, which looks up each required child by id and builds the binding only when all nine are
 * found. If any lookup fails, bind throws with the resource name of the first missing view. The
 * root is kept as the ConstraintLayout returned by getRoot, so the layout's root must be a
 * ConstraintLayout.
 */
package com.telleza.my.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elyeproj.loaderviewlibrary.LoaderTextView;
import com.telleza.my.R;

public final class ActivityArenaViewBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout arenaRankingBlock;

    @NonNull
    public final ListView arenaRankingList;

    @NonNull
    public final RatingBar arenaRating;

    @NonNull
    public final ImageView imgArena;

    @NonNull
    public final TextView textView46;

    @NonNull
    public final LoaderTextView txtArenaLocation;

    @NonNull
    public final LoaderTextView txtArenaName;

    @NonNull
    public final LoaderTextView txtArenaRankingPlaceholder;

    @NonNull
    public final LoaderTextView txtRatingStarsPlaceholder;

    /**
     * Only bind calls this, after every lookup has succeeded, so no field holds null.
     */
    private ActivityArenaViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout arenaRankingBlock, @NonNull ListView arenaRankingList,
            @NonNull RatingBar arenaRating, @NonNull ImageView imgArena,
            @NonNull TextView textView46, @NonNull LoaderTextView txtArenaLocation,
            @NonNull LoaderTextView txtArenaName,
            @NonNull LoaderTextView txtArenaRankingPlaceholder,
            @NonNull LoaderTextView txtRatingStarsPlaceholder) {
        this.rootView = rootView;
        this.arenaRankingBlock = arenaRankingBlock;
        this.arenaRankingList = arenaRankingList;
        this.arenaRating = arenaRating;
        this.imgArena = imgArena;
        this.textView46 = textView46;
        this.txtArenaLocation = txtArenaLocation;
        this.txtArenaName = txtArenaName;
        this.txtArenaRankingPlaceholder = txtArenaRankingPlaceholder;
        this.txtRatingStarsPlaceholder = txtRatingStarsPlaceholder;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityArenaViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityArenaViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout root itself rather than parent, while a
        // non-null parent still supplies the root's layout params.
        View root = inflater.inflate(R.layout.activity_arena_view, parent, false);
        // Attachment is done here by hand; a null parent with attachToParent true throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityArenaViewBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its resource name.
        int id;
        // Each failed lookup breaks out of this block with id still holding the failing id; a full
        // match returns from inside, so the code after the block runs only on failure.
        missingId: {
            id = R.id.arenaRankingBlock;
            // The lookup searches rootView's descendants; the generic result is cast on
            // assignment, so a view of another class at this id throws ClassCastException.
            ConstraintLayout arenaRankingBlock = ViewBindings.findChildViewById(rootView, id);
            if (arenaRankingBlock == null) {
                break missingId;
            }

            id = R.id.arenaRankingList;
            ListView arenaRankingList = ViewBindings.findChildViewById(rootView, id);
            if (arenaRankingList == null) {
                break missingId;
            }

            id = R.id.arenaRating;
            RatingBar arenaRating = ViewBindings.findChildViewById(rootView, id);
            if (arenaRating == null) {
                break missingId;
            }

            id = R.id.imgArena;
            ImageView imgArena = ViewBindings.findChildViewById(rootView, id);
            if (imgArena == null) {
                break missingId;
            }

            id = R.id.textView46;
            TextView textView46 = ViewBindings.findChildViewById(rootView, id);
            if (textView46 == null) {
                break missingId;
            }

            id = R.id.txtArenaLocation;
            LoaderTextView txtArenaLocation = ViewBindings.findChildViewById(rootView, id);
            if (txtArenaLocation == null) {
                break missingId;
            }

            id = R.id.txtArenaName;
            LoaderTextView txtArenaName = ViewBindings.findChildViewById(rootView, id);
            if (txtArenaName == null) {
                break missingId;
            }

            id = R.id.txtArenaRankingPlaceholder;
            LoaderTextView txtArenaRankingPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (txtArenaRankingPlaceholder == null) {
                break missingId;
            }

            id = R.id.txtRatingStarsPlaceholder;
            LoaderTextView txtRatingStarsPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (txtRatingStarsPlaceholder == null) {
                break missingId;
            }

            // A layout root of any type other than ConstraintLayout throws ClassCastException
            // here.
            return new ActivityArenaViewBinding((ConstraintLayout) rootView, arenaRankingBlock,
                    arenaRankingList, arenaRating, imgArena, textView46, txtArenaLocation,
                    txtArenaName, txtArenaRankingPlaceholder, txtRatingStarsPlaceholder);
        }
        // The name has the form package:type/entry, e.g. com.telleza.my:id/imgArena when the image
        // view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so callers of bind and inflate are not forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
