package com.selvoto.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvoto.android.R;

/**
 * View helpers shared by the screens: input field bindings, toasts and list sizing.
 */
public final class ViewUtil {

	/**
	 * Shows the clear button only while the field holds text; tapping it empties the field. The
	 * button is set from the current text at once, so text filled in before binding counts.
	 */
	public static void bindClearButton(EditText input, View clearButton) {
		input.addTextChangedListener(new ClearVisibilityWatcher(input, clearButton));
		clearButton.setOnClickListener(new ClearTextClickListener2(input));
		clearButton.setVisibility(input.getText().length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Clear button plus error view without validation (login form): focus and every edit hide the
	 * error, the clear button shows while the focused field holds text, and tapping it empties
	 * the field.
	 */
	public static void bindClearAndHint(EditText input, View clearButton, TextView errorView) {
		input.setOnFocusChangeListener(new ClearButtonFocusListener(input, errorView, clearButton));
		input.addTextChangedListener(new ClearButtonWatcher(input, errorView, clearButton));
		clearButton.setOnClickListener(new ClearInputClickListener(input));
	}

	/**
	 * Required account field: the black "必填" hint while empty, account rules checked on blur
	 * (at most 30 chars, must contain a letter), and a clear button.
	 */
	public static void bindFieldHint(EditText input, View clearButton, TextView errorView) {
		input.setOnFocusChangeListener(new AccountFocusListener(input, errorView, clearButton));
		input.addTextChangedListener(new RequiredHintWatcher(input, clearButton, errorView));
		clearButton.setOnClickListener(new ClearEntryClickListener(input));
	}

	/**
	 * Required password field: the black "必填" hint while empty, 6 to 30 chars checked on blur,
	 * and a clear button.
	 */
	public static void bindRequiredField(EditText input, View clearButton, TextView errorView) {
		input.setOnFocusChangeListener(new PasswordFocusListener(input, errorView, clearButton));
		input.addTextChangedListener(new RequiredTextWatcher(input, clearButton, errorView));
		clearButton.setOnClickListener(new ClearFieldClickListener(input));
	}

	/**
	 * Required email field: the black "必填" hint while empty, the address format checked on blur,
	 * and a clear button.
	 */
	public static void bindFieldValidation(EditText input, View clearButton, TextView errorView) {
		input.setOnFocusChangeListener(new EmailFocusListener(input, errorView, clearButton));
		input.addTextChangedListener(new RequiredTextWatcher(input, clearButton, errorView));
		clearButton.setOnClickListener(new ClearFieldClickListener(input));
	}

	/**
	 * Shows "count/maxLength字" in counterView. The text is not cut: past the limit the counter
	 * turns red and shows the excess as a negative number. The counter is filled at once, so a
	 * restored draft is counted too.
	 */
	public static void bindLengthLimit(EditText input, TextView counterView, int maxLength) {
		CharCounterWatcher watcher = new CharCounterWatcher(input, maxLength, counterView);
		input.addTextChangedListener(watcher);
		watcher.afterTextChanged(input.getText());
	}

	/**
	 * Cancels the previous toast (may be null) and shows a new short one with the message.
	 * Returns the new toast, to be kept for the next call.
	 */
	public static Toast showToast(Context context, Toast previous, String message) {
		cancelToast(previous);
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	/**
	 * Cancels the toast if there is one.
	 */
	public static void cancelToast(Toast toast) {
		if (toast != null) {
			toast.cancel();
		}
	}

	/**
	 * Returns the view's parent view, e.g. the row around a text view, or null if the parent is
	 * not a view.
	 */
	public static View getParentView(View view) {
		ViewParent parent = view.getParent();
		return parent instanceof View ? (View) parent : null;
	}

	/**
	 * Sets the list's height to the sum of its rows (headers and footers included), so that a
	 * list inside a ScrollView shows all rows. Call it after the adapter is set or changed. Rows
	 * that are null or gone are skipped.
	 */
	public static void setListViewHeightByChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int total = 0;
		int rows = 0;
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			View item = adapter.getView(i, null, listView);
			if (item == null || item.getVisibility() == View.GONE) {
				continue;
			}
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, heightSpec);
			total += item.getMeasuredHeight();
			rows++;
		}
		if (rows > 1) {
			total += listView.getDividerHeight() * (rows - 1);
		}
		total += listView.getPaddingTop() + listView.getPaddingBottom();
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, total);
		} else {
			params.height = total;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * Adds the "loading" footer (R.layout.list_loading_footer) to the list and returns it, hidden.
	 * Callers show it while a page loads and hide it when the reply arrives. Call before the
	 * adapter is set.
	 */
	public static LinearLayout addLoadingFooter(Context context, ListView listView) {
		LinearLayout footer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.list_loading_footer, listView, false);
		footer.setVisibility(View.GONE);
		listView.addFooterView(footer, null, false);
		return footer;
	}

	/**
	 * Returns a bitmap of the activity's window without the status bar, or null if the window
	 * has not been laid out yet.
	 */
	public static Bitmap captureScreen(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		int width = decor.getWidth();
		int height = decor.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(full));

		// 去掉状态栏
		Rect frame = new Rect();
		decor.getWindowVisibleDisplayFrame(frame);
		int top = frame.top > 0 && frame.top < height ? frame.top : 0;
		int bottom = frame.bottom > top && frame.bottom <= height ? frame.bottom : height;
		if (top == 0 && bottom == height) {
			return full;
		}
		Bitmap screen = Bitmap.createBitmap(full, 0, top, width, bottom - top);
		if (screen != full) {
			full.recycle();
		}
		return screen;
	}
}
