/*
 * A CountDownTimer that writes the remaining time into a TextView on each tick and can call a
 * listener when it ends. With tag 1 it disables clicks on the view and shows endText followed by
 * CompareDate.formatDuring's day-to-second string. Any other tag, including the -1 left by the
 * three-argument constructor, shows "跳过" followed by CompareDate.getTimeFormat's text. A null view
 * is tolerated, so the timer can run for its listener alone.
 */
package com.telvevo.wmt.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 
 * 实现毫秒为单位的倒计时功能
 * 
 */
public class CountDownMSTimerUtils extends CountDownTimer {
	private String endText = "获取验证码";
	// 将要进行倒计时的View
	private TextView mTextView;
	private int tag=-1;
	/**
	 * When this is false the listener is skipped at finish, but the timer still ends.
	 */
	private boolean isFinshWithListener=true;
	private TimeIsFinsh timeIsFinsh;
	
	
	/**
	 * 参数 mTextView：做倒计时的View millisInFuture：倒计时总的时间，毫秒为单位 countDownInterval：倒计时的间隔，毫秒 为单位
	 *
	 */
	public CountDownMSTimerUtils(TextView mTextView, long millisInFuture,
                                 long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.mTextView = mTextView;
	}
	
	/**
	 * 参数 mTextView：做倒计时的View millisInFuture：倒计时总的时间，毫秒为单位 countDownInterval：倒计时的间隔，毫秒 为单位
	 *            endText:倒计时期间显示在时间前的文字
	 */
	public CountDownMSTimerUtils(TextView mTextView, long millisInFuture,
                                 long countDownInterval,String endText,int tag) {
		super(millisInFuture, countDownInterval);
		this.mTextView = mTextView;
		this.endText = endText;
		this.tag=tag;
	}

	
	public void setIsFinshWithListener(boolean isFinshWithListener){
		this.isFinshWithListener=isFinshWithListener;
	}
	
	public void setTimeIsFinsh(TimeIsFinsh timeIsFinsh){
		this.timeIsFinsh=timeIsFinsh;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		// 根据tag决定显示格式
		String trueTime;
		if (tag == 1) {
			if(mTextView!=null)
				mTextView.setClickable(false);
			trueTime = CompareDate.formatDuring(millisUntilFinished);
			if(mTextView!=null)
			mTextView.setText(endText + trueTime);
		} else {

			// The cast binds before the division, so 4999 ms becomes 4 and the view shows "跳过4秒".
			int seconds = (int) millisUntilFinished/1000;
			trueTime = CompareDate.getTimeFormat(seconds);
			if(mTextView!=null)
			mTextView.setText("跳过" + trueTime);
		}
	}

	public interface  TimeIsFinsh
	{
		void timeIsFinshListener();
	}

	@Override
	public void onFinish() {
		// 倒计时结束后通知监听者
		if(timeIsFinsh!=null&&isFinshWithListener) {
			timeIsFinsh.timeIsFinshListener();
		}
		this.cancel();
	}
}
