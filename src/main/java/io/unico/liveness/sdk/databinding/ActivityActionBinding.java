/*
 * Typed references to the views of the activity_action layout, built either by inflating the
 * layout or by binding an existing root. bind looks up each required view by id in a fixed order,
 * stops at the first one it cannot find, and throws a NullPointerException that names that view's
 * resource. Only when every lookup succeeds does it call the private constructor, so all public
 * fields are non-null and final once an instance exists.
 */
package io.unico.liveness.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import io.unico.liveness.sdk.R;
import io.unico.liveness.sdk.widgets.AutoFitTextureView;
import io.unico.liveness.sdk.widgets.FaceFrameView;

/**
 * Instances are immutable: every reference is set once in the private constructor, and bind is the
 * only path that creates one.
 */
public final class ActivityActionBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the root to RelativeLayout, so any other
   * root type in the layout causes a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView centerHint;

  @NonNull
  public final FaceFrameView frameView;

  @NonNull
  public final ImageButton ibClose;

  @NonNull
  public final LinearLayout llAntiscam;

  @NonNull
  public final TextView logText;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final LottieAnimationView lottieAntiscam;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * This custom texture view and the CameraX PreviewView below both have to be present in the
   * layout, even if only one is used.
   */
  @NonNull
  public final AutoFitTextureView preview;

  @NonNull
  public final PreviewView previewX;

  @NonNull
  public final View statusBar;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvAntiscam;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final Button viewLog;

  /**
   * The constructor does no null checks; it relies on bind having verified each view first.
   */
  private ActivityActionBinding(@NonNull RelativeLayout rootView, @NonNull TextView centerHint,
      @NonNull FaceFrameView frameView, @NonNull ImageButton ibClose, @NonNull LinearLayout llAntiscam,
      @NonNull TextView logText, @NonNull ImageView logo, @NonNull LottieAnimationView lottieAntiscam,
      @NonNull LottieAnimationView lottieView, @NonNull AutoFitTextureView preview,
      @NonNull PreviewView previewX, @NonNull View statusBar, @NonNull RelativeLayout toolbar,
      @NonNull TextView tvAntiscam, @NonNull TextView tvTitle, @NonNull TextView versionText,
      @NonNull Button viewLog) {
    this.rootView = rootView;
    this.centerHint = centerHint;
    this.frameView = frameView;
    this.ibClose = ibClose;
    this.llAntiscam = llAntiscam;
    this.logText = logText;
    this.logo = logo;
    this.lottieAntiscam = lottieAntiscam;
    this.lottieView = lottieView;
    this.preview = preview;
    this.previewX = previewX;
    this.statusBar = statusBar;
    this.toolbar = toolbar;
    this.tvAntiscam = tvAntiscam;
    this.tvTitle = tvTitle;
    this.versionText = versionText;
    this.viewLog = viewLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot resolve the root element's layout_ attributes against a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root itself; attaching is done
    // by hand below, which lets bind receive that root and not the parent.
    View root = inflater.inflate(R.layout.activity_action, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityActionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Before each lookup, the id is stored in id, so when a lookup breaks out of the block, id
    // still holds the resource that was not found.
    missingId: {
      id = R.id.centerHint;
      // findChildViewById searches below rootView and returns null when the id is absent, which
      // triggers the break.
      TextView centerHint = ViewBindings.findChildViewById(rootView, id);
      if (centerHint == null) {
        break missingId;
      }

      id = R.id.frame_view;
      FaceFrameView frameView = ViewBindings.findChildViewById(rootView, id);
      if (frameView == null) {
        break missingId;
      }

      id = R.id.ib_close;
      ImageButton ibClose = ViewBindings.findChildViewById(rootView, id);
      if (ibClose == null) {
        break missingId;
      }

      id = R.id.ll_antiscam;
      LinearLayout llAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (llAntiscam == null) {
        break missingId;
      }

      id = R.id.logText;
      TextView logText = ViewBindings.findChildViewById(rootView, id);
      if (logText == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.lottie_antiscam;
      LottieAnimationView lottieAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (lottieAntiscam == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.preview;
      AutoFitTextureView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.previewX;
      PreviewView previewX = ViewBindings.findChildViewById(rootView, id);
      if (previewX == null) {
        break missingId;
      }

      id = R.id.status_bar;
      View statusBar = ViewBindings.findChildViewById(rootView, id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      RelativeLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_antiscam;
      TextView tvAntiscam = ViewBindings.findChildViewById(rootView, id);
      if (tvAntiscam == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.versionText;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.viewLog;
      Button viewLog = ViewBindings.findChildViewById(rootView, id);
      if (viewLog == null) {
        break missingId;
      }

      // This point is reached only after all sixteen lookups have succeeded.
      return new ActivityActionBinding((RelativeLayout) rootView, centerHint, frameView, ibClose,
          llAntiscam, logText, logo, lottieAntiscam, lottieView, preview, previewX, statusBar,
          toolbar, tvAntiscam, tvTitle, versionText, viewLog);
    }
    // getResourceName returns the full name, so a missing tv_title gives a message ending in
    // ":id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is not caught here; it reaches the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
