/*
 * Edits a search term that starts prefilled from the searchName extra, and shows a clear icon
 * depending on whether the field has text. A touch that starts outside the focused EditText hides
 * the soft keyboard. The search button returns the text as searchName with result code 10001 and
 * finishes, while back finishes without setting a result.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.albevel.seller.R;

/**
 * 搜索搜索框
 *
 */
public class MachineSearchActivity extends Activity implements View.OnClickListener {


	private ImageView deleteImg;
	private EditText inputEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activiy_machine_search);

		initViews();
	}


	/**
	 * 监听Edittext数据变化的类
	 *
	 */
	private class EditChangedListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable editable) {

		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int count,
									  int after) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// Keeps the clear icon in step with typing, including the empty text set by the clear
			// icon.
			if (!"".equals(text.toString())) {
				deleteImg.setVisibility(View.VISIBLE);
			} else {
				deleteImg.setVisibility(View.GONE);
			}
		}
	}

	private void initViews() {

		Intent intent = getIntent();
		String searchName = intent.getStringExtra("searchName");

		inputEt = (EditText) findViewById(R.id.search_et_input);
		inputEt.setText(searchName);

		deleteImg = (ImageView) findViewById(R.id.search_iv_delete);
		deleteImg.setOnClickListener(this);
		inputEt.setOnClickListener(this);

		// The watcher is added after the prefill setText, so the prefilled text does not toggle
		// the icon; tapping the field does that through onClick.
		inputEt.addTextChangedListener(new EditChangedListener());

		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only touch-down is checked, and the event is always passed on so the touched view still
		// receives it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			// Window coordinates of the focused field; the checks are strict, so a touch exactly
			// on its edge counts as outside and hides the keyboard.
			int[] leftTop = {0, 0};
			v.getLocationInWindow(leftTop);
			int left = leftTop[0],
					top = leftTop[1],
					bottom = top + v.getHeight(),
					right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略
		return false;
	}

	/**
	 * 获取InputMethodManager，隐藏软键盘
	 */
	private void hideKeyboard(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// HIDE_NOT_ALWAYS asks the system to hide the keyboard unless it was shown explicitly.
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.search_et_input:
				if (!"".equals(inputEt.getText().toString())) {

					// 清空文本信息按钮显示
					deleteImg.setVisibility(View.VISIBLE);
				} else {
					deleteImg.setVisibility(View.GONE);
				}
				break;
			case R.id.search_iv_delete:
				// Clearing the text already hides the icon through onTextChanged; the next line
				// sets the same state directly.
				inputEt.setText("");
				deleteImg.setVisibility(View.GONE);
				break;
			case R.id.btn_search:
                // The intent that started this screen is reused as the result, so its extras come
                // back too, with searchName replaced by the typed text.
                Intent intent = getIntent();
                Bundle bundle = new Bundle();
                bundle.putString("searchName", inputEt.getText().toString());
                intent.putExtras(bundle);
                setResult(10001, intent);
				finish();
				break;
			default:
				break;

		}
	}

}
