// Stand-in for the FloatingView library's manager, which no registry here serves. It puts a view
// over other apps as an application overlay, lets it be dragged, shows the trash icon at the bottom
// of the screen while it is dragged, and reports onFinishFloatingView when the view is let go over
// the trash icon, onTouchFinished otherwise. A touch that does not move is a click on the view.
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class FloatingViewManager {
    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final ImageView trashView;
    private final List<View> floatingViews = new ArrayList<>();
    private Rect safeInsetRect = new Rect();

    public static class Options {
        public int overMargin;
        public int floatingViewY;
        public float shape;
        public int moveDirection;
    }

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        trashView = new ImageView(context);
    }

    public void setFixedTrashIconImage(int resId) {
        trashView.setImageResource(resId);
    }

    /** The area kept clear of a display cutout; null means no inset. */
    public void setSafeInsetRect(Rect rect) {
        safeInsetRect = rect == null ? new Rect() : rect;
    }

    public void addViewToWindow(View view, Options options) {
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = safeInsetRect.left;
        params.y = safeInsetRect.top + options.floatingViewY;
        view.setOnTouchListener(new DragListener(params));
        windowManager.addView(view, params);
        floatingViews.add(view);
    }

    public void removeAllViewToWindow() {
        for (View view : floatingViews) {
            windowManager.removeViewImmediate(view);
        }
        floatingViews.clear();
        hideTrash();
    }

    private WindowManager.LayoutParams overlayParams(int size) {
        return new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
    }

    private int trashSize() {
        return (int) (72 * context.getResources().getDisplayMetrics().density);
    }

    private void showTrash() {
        if (trashView.getParent() != null) return;
        WindowManager.LayoutParams params = overlayParams(trashSize());
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.y = trashSize() / 2;
        windowManager.addView(trashView, params);
    }

    private void hideTrash() {
        if (trashView.getParent() != null) windowManager.removeViewImmediate(trashView);
    }

    /** Whether a point on the screen lies on the trash icon, placed as showTrash places it. */
    private boolean isOverTrash(float rawX, float rawY) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int size = trashSize();
        int left = (metrics.widthPixels - size) / 2;
        int top = metrics.heightPixels - size - size / 2;
        return new Rect(left, top, left + size, top + size).contains((int) rawX, (int) rawY);
    }

    private class DragListener implements View.OnTouchListener {
        private final WindowManager.LayoutParams params;
        private float downX, downY;
        private int startX, startY;
        private boolean dragging;

        DragListener(WindowManager.LayoutParams params) {
            this.params = params;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX, dy = event.getRawY() - downY;
                    if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(context).getScaledTouchSlop()) return true;
                    dragging = true;
                    showTrash();
                    params.x = startX + (int) dx;
                    params.y = startY + (int) dy;
                    windowManager.updateViewLayout(view, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!dragging) {
                        view.performClick();
                        return true;
                    }
                    hideTrash();
                    if (isOverTrash(event.getRawX(), event.getRawY())) listener.onFinishFloatingView();
                    else listener.onTouchFinished(false, params.x, params.y);
                    return true;
                default:
                    return false;
            }
        }
    }
}
