package com.velvinor.bookcity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.velvinor.reader.book46729.R$styleable;

/**
 * A sliding drawer: a handle and a content view in a row or a column. A tap on the handle opens
 * or closes the content with an animation; a drag on the handle moves it with the finger and a
 * fling throws it open or shut (PanelTouchListener, PanelGestureListener, PanelSettleRunnable).
 *
 * XML attributes (R$styleable.panelAttributes): handle and content (ids of two children, both
 * required), position (top 0, bottom 1, left 2, right 3: the side the content opens from),
 * animationDuration (ms for a full move), linearFlying (a fling moves at the fling's speed),
 * weight (the content's share of the parent's size, 0 for its own size), openedHandle and
 * closedHandle (the handle's background in each state).
 */
public class Panel extends LinearLayout {

  /** Told of each touch or click on the handle, before the panel moves. */
  public interface InteractionListener {
    void onInteraction();
  }

  static final int TOP = 0;
  static final int BOTTOM = 1;
  static final int LEFT = 2;
  static final int RIGHT = 3;

  private static final PanelListener NO_LISTENER = new PanelListener() {
    public void onPanelClosed(Panel panel) {
    }

    public void onPanelClosing(Panel panel) {
    }

    public void onPanelOpening(Panel panel) {
    }

    public void onPanelOpened(Panel panel) {
    }

    public void onPanelsReset() {
    }
  };

  private static final InteractionListener NO_INTERACTION = new InteractionListener() {
    public void onInteraction() {
    }
  };

  PanelState state = PanelState.READY;
  boolean closing;
  boolean opened;
  View handle;
  View contentView;
  PanelListener listener = NO_LISTENER;
  InteractionListener interactionListener = NO_INTERACTION;
  float velocity;
  int orientation;
  int position;
  /** The distance a move covers: the content's size when it was last laid out. */
  int fullWidth;
  int fullHeight;
  float offsetX;
  float offsetY;
  boolean flinging;
  int animationDuration;
  Interpolator interpolator;
  float weight;
  Drawable openedHandle;
  Drawable closedHandle;
  boolean bringToFrontOnTouch;
  final Animation.AnimationListener animationListener = new PanelAnimationListener(this);
  final Runnable settleRunnable = new PanelSettleRunnable(this);
  final PanelGestureListener gestureListener = new PanelGestureListener(this);
  final GestureDetector gestureDetector;
  private final int handleId;
  private final int contentId;

  public Panel(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray a = context.obtainStyledAttributes(attrs, R$styleable.panelAttributes);
    animationDuration = a.getInteger(R$styleable.Panel_animationDuration, 750);
    position = a.getInteger(R$styleable.Panel_position, BOTTOM);
    flinging = a.getBoolean(R$styleable.Panel_linearFlying, false);
    weight = a.getFloat(R$styleable.Panel_weight, 0f);
    openedHandle = a.getDrawable(R$styleable.Panel_openedHandle);
    closedHandle = a.getDrawable(R$styleable.Panel_closedHandle);
    handleId = a.getResourceId(R$styleable.Panel_handle, 0);
    contentId = a.getResourceId(R$styleable.Panel_content, 0);
    a.recycle();
    if (handleId == 0 || contentId == 0) {
      throw new IllegalArgumentException("The handle and content attributes are required");
    }
    orientation = position == TOP || position == BOTTOM ? VERTICAL : HORIZONTAL;
    setOrientation(orientation);
    gestureDetector = new GestureDetector(context, gestureListener);
    gestureDetector.setIsLongpressEnabled(false);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    handle = findViewById(handleId);
    contentView = findViewById(contentId);
    // the content lies on the side it opens from, the handle after it
    removeView(handle);
    removeView(contentView);
    if (position == TOP || position == LEFT) {
      addView(contentView);
      addView(handle);
    } else {
      addView(handle);
      addView(contentView);
    }
    handle.setOnTouchListener(new PanelTouchListener(this));
    handle.setOnClickListener(new PanelClickListener(this));
    if (closedHandle != null) {
      handle.setBackgroundDrawable(closedHandle);
    }
    // touches on the content stay in the panel
    contentView.setClickable(true);
    contentView.setVisibility(GONE);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (weight > 0 && contentView.getVisibility() == VISIBLE && getParent() instanceof View) {
      View parent = (View) getParent();
      LayoutParams params = (LayoutParams) contentView.getLayoutParams();
      if (orientation == VERTICAL) {
        params.height = (int) (parent.getHeight() * weight);
      } else {
        params.width = (int) (parent.getWidth() * weight);
      }
    }
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    if (contentView.getVisibility() != GONE) {
      fullWidth = contentView.getWidth();
      fullHeight = contentView.getHeight();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // the offset of a drag or a fling; the settle runnable sets it back to 0 before it animates
    canvas.translate(offsetX, offsetY);
    super.dispatchDraw(canvas);
  }

  /**
   * A touch on the handle goes down, or a click is about to move the panel: the direction is
   * chosen (a visible content closes) and a hidden content is shown, drawn at the closed place
   * until the drag or the animation moves it.
   */
  void prepareDrag() {
    state = PanelState.ABOUT_TO_ANIMATE;
    closing = contentView.getVisibility() == VISIBLE;
    if (!closing) {
      if (orientation == VERTICAL) {
        offsetY = position == TOP ? -fullHeight : fullHeight;
      } else {
        offsetX = position == LEFT ? -fullWidth : fullWidth;
      }
      contentView.setVisibility(VISIBLE);
    }
  }

  float clampOffset(float value, float min, float max) {
    return Math.min(Math.max(value, min), max);
  }

  /** The move is over: the panel rests open or closed, and the listener is told which. */
  void finishMove() {
    state = PanelState.READY;
    opened = !closing;
    Drawable background = opened ? openedHandle : closedHandle;
    if (background != null) {
      handle.setBackgroundDrawable(background);
    }
    if (opened) {
      listener.onPanelOpened(this);
    } else {
      listener.onPanelClosed(this);
    }
  }

  public boolean isOpened() {
    return opened;
  }

  /** A click on the handle; nothing while a touch has already started a move. */
  boolean togglePanel() {
    return setOpen(!opened, true);
  }

  /**
   * Opens or closes the panel, with the settle animation or at once. Returns false when the
   * panel is moving or already so.
   */
  public boolean setOpen(boolean open, boolean animate) {
    if (state != PanelState.READY || opened == open) {
      return false;
    }
    if (animate) {
      prepareDrag();
      post(settleRunnable);
    } else {
      closing = !open;
      contentView.setVisibility(open ? VISIBLE : GONE);
      finishMove();
    }
    return true;
  }
}
