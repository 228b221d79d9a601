/*
 * Touches reach the stickers in one order: onInterceptTouchEvent claims a gesture only at its down
 * event, and onTouchEvent then sends each event to onTouchDown, handleMove or onTouchUp. Those
 * three share the current sticker, the gesture mode and a snapshot of the sticker's matrix taken
 * when the gesture starts. Each move rebuilds the matrix from that snapshot plus the whole offset,
 * scale and turn since then, so small steps never add up into drift. The list order is the layer
 * order: drawing walks it forwards, and hit-testing walks it backwards so the sticker drawn on top
 * wins.
 */
package com.welnovia.pipcamera.StickerViewPIPShape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.welnovia.pipcamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout that draws its stickers over its children. The picture's own views live inside
 * it, so draw(canvas) gives the picture with its stickers.
 * <p>
 * One finger on a sticker makes it the current one and drags it, a second finger zooms and turns
 * it. A short tap reports a click, two quick taps a double tap. While unlocked, the current
 * sticker has a border and a delete icon at its first corner; a tap on the icon removes it.
 * Locked, the border and icon are not drawn and a sticker only reports its touch-down (the
 * listener may unlock it again).
 */
public class StickerView extends RelativeLayout {

    /**
     * Values for flip's direction; flip ignores any other value and then neither reports nor
     * redraws.
     */
    public static final int FLIP_HORIZONTALLY = 1;
    public static final int FLIP_VERTICALLY = 2;

    /**
     * The gesture mode is set when a finger goes down and read by the move and up handlers;
     * MODE_NONE makes both of them do nothing.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ZOOM_WITH_TWO_FINGER = 2;
    private static final int MODE_ICON = 3;

    /**
     * Index 0 is drawn first, at the bottom, and the last index is drawn on top.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Drawable deleteIcon;
    /**
     * Both the drawn circle and the hit test use this radius; at density 2 it is 30 px.
     */
    private final float iconRadius;
    /**
     * A single-finger move shorter than this, measured from the down point, still counts as a tap.
     */
    private final int touchSlop;

    /**
     * downMatrix is the sticker's matrix when the gesture began, and moveMatrix is reused as
     * scratch on every move.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private Sticker handlingSticker;
    private int currentMode = MODE_NONE;
    private float downX, downY;
    private float oldDistance, oldRotation;
    /**
     * This is the pivot for zoom and turn: the sticker's centre when the second finger lands, not
     * the midpoint between the fingers.
     */
    private PointF midPoint = new PointF();
    /**
     * Set once a drag passes the slop or a zoom moves; at up it decides between a click and a
     * finished drag.
     */
    private boolean moved;
    /**
     * These two fields remember the last single tap so the next tap can be matched as a double
     * tap.
     */
    private long lastClickTime;
    private Sticker lastClickedSticker;

    private boolean locked;
    /**
     * Applies only to one-finger drags; zooming does not check it.
     */
    private boolean constrained;
    private OnStickerOperationListener onStickerOperationListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        iconRadius = 15 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteIcon = ContextCompat.getDrawable(context, R.drawable.ic_delete_white);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStrokeWidth(2 * density);
        // The icon's backing circle is black with alpha 0x99, partly see-through.
        iconBackPaint.setColor(0x99000000);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the stickers sit over the photo.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The membership check keeps the border off a current sticker that is no longer in the
        // list.
        if (handlingSticker != null && !locked && stickers.contains(handlingSticker)) {
            float[] c = handlingSticker.getMappedCorners();
            // The corners come as left-top, right-top, left-bottom, right-bottom, so these four
            // lines are the top, left, right and bottom edges; they follow any turn or flip.
            canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
            canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
            canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
            canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
            // The icon sits on the first mapped corner, so it moves with the sticker's turn and
            // flip.
            canvas.drawCircle(c[0], c[1], iconRadius, iconBackPaint);
            if (deleteIcon != null) {
                deleteIcon.setBounds((int) (c[0] - iconRadius), (int) (c[1] - iconRadius),
                        (int) (c[0] + iconRadius), (int) (c[1] + iconRadius));
                deleteIcon.draw(canvas);
            }
        }
    }

    /**
     * Takes the touch from the children only when it starts on a sticker or on the delete icon,
     * so the photo under the stickers keeps its own gestures.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Deciding at the down event is enough: once intercepted, the rest of the gesture comes to
        // onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            return isOnDeleteIcon(ev.getX(), ev.getY()) || findStickerAt(ev.getX(), ev.getY()) != null;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // When onTouchDown returns false, the view takes no further events of this
                // gesture.
                return onTouchDown(event);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger snapshots the distance, angle, pivot and matrix, and later moves
                // are measured from this moment, not from the first touch.
                if (handlingSticker != null && !locked && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midPoint = handlingSticker.getMappedCenterPoint();
                    downMatrix.set(handlingSticker.getMatrix());
                    currentMode = MODE_ZOOM_WITH_TWO_FINGER;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                invalidate();
                break;
            // Lifting any finger ends the mode, so the remaining finger does not resume dragging,
            // and the final ACTION_UP reports neither a click nor a finished drag.
            case MotionEvent.ACTION_POINTER_UP:
                if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && handlingSticker != null) {
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerZoomFinished(handlingSticker);
                    }
                }
                currentMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                onTouchUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel resets the mode without calling the listener.
                currentMode = MODE_NONE;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean onTouchDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        moved = false;
        currentMode = MODE_NONE;
        // The icon is tested before the stickers, so a tap on the icon wins even where it lies
        // over another sticker.
        if (isOnDeleteIcon(downX, downY)) {
            currentMode = MODE_ICON;
            if (onStickerOperationListener != null) {
                // isOnDeleteIcon returned true only with a current sticker, so this argument is
                // not null.
                onStickerOperationListener.onStickerTouchedDown(handlingSticker);
            }
            return true;
        }
        Sticker touched = findStickerAt(downX, downY);
        if (touched == null) {
            // Misses leave the current sticker as it was.
            return false;
        }
        // While locked the sticker still becomes current and enters drag mode, but handleMove
        // ignores it, so moved stays false and the up event takes the click path.
        handlingSticker = touched;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerTouchedDown(touched);
        }
        downMatrix.set(touched.getMatrix());
        currentMode = MODE_DRAG;
        invalidate();
        return true;
    }

    private void handleMove(MotionEvent event) {
        if (locked || handlingSticker == null) {
            return;
        }
        if (currentMode == MODE_DRAG) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // For example, with a slop of 16 px, a move of (10,10) is 14.1 px and is ignored; at
            // (12,12) it is 17.0 px, and the sticker jumps the full offset from the down point.
            if (!moved && Math.hypot(dx, dy) < touchSlop) {
                return;
            }
            moved = true;
            moveMatrix.set(downMatrix);
            moveMatrix.postTranslate(dx, dy);
            handlingSticker.setMatrix(moveMatrix);
            // The correction goes on after setMatrix, and each move rebuilds from downMatrix, so
            // it is worked out afresh every time.
            if (constrained) {
                constrainSticker(handlingSticker);
            }
        } else if (currentMode == MODE_ZOOM_WITH_TWO_FINGER && event.getPointerCount() >= 2) {
            moved = true;
            // For example, fingers 100 px apart at the second touch and 150 px now give a scale of
            // 1.5; a start distance of 0 falls back to 1 so it never divides by zero.
            float scale = oldDistance == 0 ? 1f : distance(event) / oldDistance;
            moveMatrix.set(downMatrix);
            moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
            // The turn is the change in the fingers' line angle, in degrees, around the sticker's
            // centre.
            moveMatrix.postRotate(rotation(event) - oldRotation, midPoint.x, midPoint.y);
            handlingSticker.setMatrix(moveMatrix);
        }
    }

    private void onTouchUp(MotionEvent event) {
        if (currentMode == MODE_ICON) {
            // The delete happens only if the finger also lifts on the icon; lifting elsewhere
            // drops it.
            if (handlingSticker != null && isOnDeleteIcon(event.getX(), event.getY())) {
                Sticker deleted = handlingSticker;
                remove(deleted);
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerDeleted(deleted);
                }
            }
        } else if (currentMode == MODE_DRAG && handlingSticker != null) {
            // The click is reported before the double-tap check, so a double tap also reports two
            // clicks.
            if (!moved) {
                if (onStickerOperationListener != null) {
                    onStickerOperationListener.onStickerClicked(handlingSticker);
                }
                long now = event.getEventTime();
                // Event times are in milliseconds. With a 300 ms timeout, taps at 1000 and 1200
                // make a double tap; clearing lastClickedSticker means a third tap starts a new
                // pair.
                if (lastClickedSticker == handlingSticker
                        && now - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                    lastClickedSticker = null;
                    if (onStickerOperationListener != null) {
                        onStickerOperationListener.onStickerDoubleTapped(handlingSticker);
                    }
                } else {
                    lastClickedSticker = handlingSticker;
                    lastClickTime = now;
                }
            } else if (onStickerOperationListener != null) {
                onStickerOperationListener.onStickerDragFinished(handlingSticker);
            }
        }
        currentMode = MODE_NONE;
        invalidate();
    }

    /**
     * Keeps the sticker's centre inside the view.
     */
    private void constrainSticker(Sticker sticker) {
        // Only the centre is kept in, so up to half the sticker can still leave the view; on a
        // 1080 px wide view, a centre at x 1100 gives moveX -20.
        PointF center = sticker.getMappedCenterPoint();
        float moveX = 0, moveY = 0;
        if (center.x < 0) {
            moveX = -center.x;
        } else if (center.x > getWidth()) {
            moveX = getWidth() - center.x;
        }
        if (center.y < 0) {
            moveY = -center.y;
        } else if (center.y > getHeight()) {
            moveY = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(moveX, moveY);
    }

    private boolean isOnDeleteIcon(float x, float y) {
        // These are the same conditions as for drawing the icon, so an icon that is not shown
        // cannot be hit.
        if (locked || handlingSticker == null || !stickers.contains(handlingSticker)) {
            return false;
        }
        float[] c = handlingSticker.getMappedCorners();
        return Math.hypot(x - c[0], y - c[1]) <= iconRadius;
    }

    /**
     * The topmost sticker under the point.
     */
    @Nullable
    private Sticker findStickerAt(float x, float y) {
        // The search goes from the top layer down, matching the drawing order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /**
     * Only the first two pointers count; any third finger is ignored.
     */
    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        // atan2 gives -180..180. When the angle crosses that seam, the difference is near ±360,
        // which turns the sticker the same as the small real change.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }

    /**
     * Adds the sticker on top, centred and fitted into half the view, and makes it current.
     */
    @NonNull
    public StickerView addSticker(@NonNull final Sticker sticker) {
        // With no size yet the fit scale would be infinite or zero, so the add is posted to the
        // view's message queue to run later.
        if (getWidth() == 0 || getHeight() == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    addStickerImmediately(sticker);
                }
            });
        } else {
            addStickerImmediately(sticker);
        }
        return this;
    }

    private void addStickerImmediately(@NonNull Sticker sticker) {
        // For example, a 1000x800 view and a 200x200 sticker give min(5, 4) / 2 = 2, so the
        // sticker is 400x400, moved by (300, 200) to the middle.
        float scale = Math.min((float) getWidth() / sticker.getWidth(),
                (float) getHeight() / sticker.getHeight()) / 2f;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.setMatrix(matrix);
        // Added last, so it is drawn on top.
        stickers.add(sticker);
        handlingSticker = sticker;
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts the given sticker in the current one's place, keeping its position. A sticker that is
     * already on the view is only redrawn (after a change of its opacity or colour).
     */
    public boolean replace(@Nullable Sticker sticker) {
        if (sticker == null) {
            return false;
        }
        if (!stickers.contains(sticker)) {
            if (handlingSticker == null || !stickers.contains(handlingSticker)) {
                return false;
            }
            // The new sticker takes the old matrix's values, so it keeps the position, scale and
            // turn; a different own size changes its size on the view (200 px wide at scale 2 is
            // 400, 300 px wide becomes 600).
            sticker.setMatrix(handlingSticker.getMatrix());
            // Using the same index keeps the sticker on the same layer.
            stickers.set(stickers.indexOf(handlingSticker), sticker);
            handlingSticker = sticker;
        }
        invalidate();
        return true;
    }

    /**
     * Takes the sticker off the view. The listener hears of it only through the delete icon.
     */
    public boolean remove(@Nullable Sticker sticker) {
        // A sticker not in the list leaves everything unchanged and returns false.
        if (sticker == null || !stickers.remove(sticker)) {
            return false;
        }
        if (handlingSticker == sticker) {
            handlingSticker = null;
        }
        invalidate();
        return true;
    }

    /**
     * Mirrors the sticker about its own centre: 1 left-right, 2 top-bottom.
     */
    public void flip(@Nullable Sticker sticker, int direction) {
        if (sticker == null) {
            return;
        }
        // The centre is in the sticker's own units. preScale mirrors before the current placement,
        // so the sticker flips about its own axis whatever its turn, and its centre stays put on
        // the view.
        float cx = sticker.getWidth() / 2f;
        float cy = sticker.getHeight() / 2f;
        if (direction == FLIP_HORIZONTALLY) {
            sticker.getMatrix().preScale(-1, 1, cx, cy);
        } else if (direction == FLIP_VERTICALLY) {
            sticker.getMatrix().preScale(1, -1, cx, cy);
        } else {
            return;
        }
        if (onStickerOperationListener != null) {
            onStickerOperationListener.onStickerFlipped(sticker);
        }
        invalidate();
    }

    /**
     * Brings the sticker at that position to the top layer.
     */
    public void sendToLayer(int position) {
        if (position < 0 || position >= stickers.size()) {
            return;
        }
        // For example, [A, B, C] at position 0 becomes [B, C, A].
        stickers.add(stickers.remove(position));
        invalidate();
    }

    public int getStickerPosition(Sticker sticker) {
        // Returns -1 when the sticker is not on the view.
        return stickers.indexOf(sticker);
    }

    @Nullable
    public Sticker getCurrentSticker() {
        return handlingSticker;
    }

    @Nullable
    public Sticker getLastSticker() {
        // The last sticker in the list is the top layer, not necessarily the current one.
        return stickers.isEmpty() ? null : stickers.get(stickers.size() - 1);
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public int getDrawableStickerCount() {
        int count = 0;
        for (Sticker sticker : stickers) {
            if (sticker instanceof DrawableSticker) {
                count++;
            }
        }
        return count;
    }

    public StickerView setLocked(boolean locked) {
        // Redraws so the border and icon appear or vanish at once.
        this.locked = locked;
        invalidate();
        return this;
    }

    public StickerView setConstrained(boolean constrained) {
        // There is no redraw; the setting takes effect on the next drag move.
        this.constrained = constrained;
        return this;
    }

    public StickerView setOnStickerOperationListener(OnStickerOperationListener onStickerOperationListener) {
        // There is a single listener, replaced by each call; null is allowed, since every call
        // site checks for it.
        this.onStickerOperationListener = onStickerOperationListener;
        return this;
    }

    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }
}
