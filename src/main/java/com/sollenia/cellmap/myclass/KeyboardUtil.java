package com.sollenia.cellmap.myclass;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.sollenia.cellmap.sydedex.R;

/**
 * The app's own on-screen keyboard (digits, A-F, delete, done) for cell ids in decimal or hex.
 * It uses the activity's one KeyboardView (R.id.keyboard_view) and types into the given field.
 * The mode is always 1 (the hex keyboard), the only one there is.
 */
public class KeyboardUtil {

	private KeyboardView keyboardView;
	private EditText ed;

	public KeyboardUtil(Activity act, Context ctx, EditText edit, int mode) {
		ed = edit;
		keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
		keyboardView.setKeyboard(new Keyboard(ctx, R.xml.hex_keyboard));
		keyboardView.setPreviewEnabled(false);
		keyboardView.setOnKeyboardActionListener(listener);
	}

	public void showKeyboard() {
		keyboardView.setVisibility(View.VISIBLE);
	}

	public void hideKeyboard() {
		keyboardView.setVisibility(View.GONE);
	}

	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = ed.getText();
			int start = ed.getSelectionStart();
			if (start < 0) {
				start = editable.length();
			}
			if (primaryCode == Keyboard.KEYCODE_DELETE) {
				if (start > 0) {
					editable.delete(start - 1, start);
				}
			} else if (primaryCode == Keyboard.KEYCODE_DONE) {
				hideKeyboard();
			} else {
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}

		public void onPress(int primaryCode) {
		}

		public void onRelease(int primaryCode) {
		}

		public void onText(CharSequence text) {
		}

		public void swipeLeft() {
		}

		public void swipeRight() {
		}

		public void swipeDown() {
		}

		public void swipeUp() {
		}
	};
}
