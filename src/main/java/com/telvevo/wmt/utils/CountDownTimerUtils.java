/*
 * A CountDownTimer for a resend-code button. Each tick disables clicks and shows the remaining
 * seconds with the leading characters in red, and finish restores the prompt and clickability.
 * mTextView must not be null.
 */
package com.telvevo.wmt.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 
 * 验证码重新发送的倒计时功能
 * 
 */
public class CountDownTimerUtils extends CountDownTimer {
	// 将要进行倒计时的View
	private TextView mTextView;

	/**
	 * 参数 mTextView：做倒计时的View millisInFuture：倒计时总的时间，毫秒为单位 countDownInterval：倒计时的间隔，毫秒 为单位
	 *
	 */
	public CountDownTimerUtils(TextView mTextView, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = mTextView;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// 设置倒计时期间的显示样式
		mTextView.setClickable(false);
		mTextView.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		SpannableString spannableString = new SpannableString(
				mTextView.getText().toString());
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
				Color.RED);
		// The span covers the first two characters: with 59 seconds left that is "59", and with 9
		// left it is "9秒".
		spannableString.setSpan(foregroundColorSpan, 0, 2,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTextView.setText(spannableString);
	}

	@Override
	public void onFinish() {
		// 设置倒计时结束之后的按钮样式
		mTextView.setText("重新获取验证码");
		// Clicks are turned back on only here, so the button stays disabled for the whole
		// countdown.
		mTextView.setClickable(true);
		this.cancel();
	}
}
