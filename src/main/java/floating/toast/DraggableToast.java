/*
 * Shows a caller-supplied view as a full-width toast window that stays until hidden and can be
 * dragged by touch. show builds a fresh Toast and uses reflection to reach its internal TN object,
 * TN's show and hide methods and its window LayoutParams. It sets the flags and size, then calls
 * TN.show directly instead of Toast.show. The instance is its own touch listener: a down event
 * records the finger offset, and move and up events reposition the window through updatePosition.
 * setView, setGravity and setHeight should come before show, which reads view, gravity and height.
 */
package floating.toast;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DraggableToast implements View.OnTouchListener {
	/**
	 * Zero or less disables automatic hiding.
	 */
	public int hideDelay = 0;// 显示时间，单位秒

	public Context context;
	public android.view.WindowManager windowManager;

	// 悬浮显示的视图
	public View view;
	/**
	 * Finger position inside the touched view at ACTION_DOWN, subtracted later so the view keeps
	 * its grip point under the finger.
	 */
	public float touchOffsetX;
	public float touchOffsetY;
	public Toast toast;

	public Object toastTn;
	public WindowManager.LayoutParams layoutParams;
	public Method showMethod;
	public Method hideMethod;
	/**
	 * Makes repeated show or hide calls no-ops.
	 */
	public boolean showing = false;// 已显示
	/**
	 * Besides placement, BOTTOM picks the touch flags and flips the y axis in updatePosition.
	 */
	public int gravity = Gravity.BOTTOM;// 显示位置

	public Handler handler = new Handler();
	/**
	 * Written into layoutParams.height on each show.
	 */
	public int height = 0;

	public DraggableToast(Context context) {
		super();
		this.context = context;
		if (toast == null)
			toast = new Toast(this.context);

	}

	public void hide() {
		if (!showing)
			return;
		// Drops a pending auto-hide so it cannot fire after a later show.
		handler.removeCallbacks(hideRunnable);
		try {
			hideMethod.invoke(toastTn);
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Cleared even when the hide call threw.
		showing = false;
	}

	public float rawX;
	public float rawY;

	public Runnable hideRunnable = new Runnable() {
		public void run() {
			hide();
		}
	};
	public Runnable showRunnable = new Runnable() {
		public void run() {
			view.setVisibility(View.VISIBLE);
		}
	};

	@SuppressWarnings("deprecation")
	public void show() {
		if (showing)
			return;
		// A new Toast on each show, so the reflected TN, methods and params are looked up again
		// every time.
		toast = new Toast(context);
		toast.setView(view);

		// 利用反射，拿到Toast内部TN的show()和hide()方法，通过反射调用
		try {
			// Private Toast fields are looked up by name. If one is absent, the error is printed
			// and nothing is shown.
			Field tnField = toast.getClass().getDeclaredField("mTN");
			tnField.setAccessible(true);
			toastTn = tnField.get(toast);
			showMethod = toastTn.getClass().getMethod("show");
			hideMethod = toastTn.getClass().getMethod("hide");
			Field mParamsField = toastTn.getClass().getDeclaredField("mParams");
			mParamsField.setAccessible(true);
			layoutParams = (WindowManager.LayoutParams) mParamsField
					.get(toastTn);

			// With BOTTOM the window takes touches inside itself and passes outside touches on;
			// any other gravity makes it untouchable, so dragging works only at the bottom.
			// FLAG_SECURE keeps the window out of screenshots.
			if (gravity == Gravity.BOTTOM) {
				layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			} else {
				layoutParams.flags = WindowManager.LayoutParams.FLAG_SECURE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

			}
			layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			layoutParams.height = height;

			Field tnNextViewField = toastTn.getClass().getDeclaredField(
					"mNextView");
			tnNextViewField.setAccessible(true);
			// Points TN at this view so its show has something to add.
			tnNextViewField.set(toastTn, toast.getView());

			windowManager = (android.view.WindowManager) context
					.getApplicationContext().getSystemService(
							Context.WINDOW_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		toast.setGravity(gravity, 0, 0);
		try {
			// The view is added invisible, and showRunnable makes it visible 100 ms later.
			view.setVisibility(View.INVISIBLE);
			showMethod.invoke(toastTn);
			handler.postDelayed(showRunnable, 100);
		} catch (InvocationTargetException e) {
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Set even if the show call threw, so hide will still try to remove it.
		showing = true;

		if (hideDelay > 0) {
			// Seconds to milliseconds, for example 3 gives 3000.
			handler.postDelayed(hideRunnable, hideDelay * 1000);
		}
	}

	public final void updatePosition() {
		layoutParams.x = (int) (rawX - touchOffsetX);
		// At BOTTOM the window y is measured up from the screen's bottom edge. Example: display
		// height 1920, rawY 1500, offset 20, view height 200 gives y = 1920 - 1480 - 200 = 240.
		if (gravity == Gravity.BOTTOM) {
			layoutParams.y = windowManager.getDefaultDisplay().getHeight()
					- (int) (rawY - touchOffsetY) - toast.getView().getHeight();
		} else {
			layoutParams.y = (int) (rawY - touchOffsetY);
		}
		// Uses layoutParams and windowManager set by a successful show; a touch before that
		// dereferences null.
		windowManager.updateViewLayout(toast.getView(), layoutParams);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();

		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 记录触摸位置
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			updatePosition();
			break;
		}

		// Every event is consumed, so the view gets no default touch handling.
		return true;

	}

	public void setView(View view) {
		this.view = view;
		// Also set on the current toast, though show replaces that toast with a new one.
		this.toast.setView(view);
	}

	public void setGravity(int gravity) {
		this.gravity = gravity;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
