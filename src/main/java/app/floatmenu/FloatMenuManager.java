/*
 * Keeps one shared manager that gives an Activity to the SDK float menu presenter and has it build
 * a single-page float ball. The settings come either from the caller or from values the presenter
 * already holds; a show method must run before attachToWindow.
 */
package app.floatmenu;

import android.app.Activity;

import com.norvinor.sdk.presenter.FloatMenuPresenter;

/**
 * 单例模式的实现
 */
public class FloatMenuManager {

	/**
	 * Set only by the show methods, so it is null until one of them runs.
	 */
	private FloatMenuPresenter mFloatMenuPresenter;

	private static FloatMenuManager instance = null;

	public static FloatMenuManager getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new FloatMenuManager();
		}

		return instance;
	}

	/**
	 * 显示管理器
	 */
	public void showCustomFloatMenu(final Activity activity, boolean isGift, boolean isVoucher, boolean isStrategy, int speedUp, boolean hasNotice, String voucherHint1, String voucherHint2) {
		mFloatMenuPresenter = FloatMenuPresenter.getInstance();
		mFloatMenuPresenter.init(activity);
		mFloatMenuPresenter.initSinglePageFloatball(true, isGift, isVoucher, isStrategy, speedUp, hasNotice, voucherHint1, voucherHint2);
	}

	/**
	 * 显示管理器
	 *
	 */
	public void showFloatMenu(final Activity activity) {
		mFloatMenuPresenter = FloatMenuPresenter.getInstance();
		mFloatMenuPresenter.init(activity);
		// Passes back the presenter's own current flags and hints, so the ball is rebuilt with the
		// settings it already holds.
		mFloatMenuPresenter.initSinglePageFloatball(true, mFloatMenuPresenter.isGift(), mFloatMenuPresenter.isVoucher(), mFloatMenuPresenter.isStrategy(), mFloatMenuPresenter.getSpeedUp(), mFloatMenuPresenter.isHasNotice(), mFloatMenuPresenter.getVoucherHint1(), mFloatMenuPresenter.getVoucherHint2());
	}

	/**
	 * 添加桌面浮窗控件
	 */
	public void attachToWindow() {
		// Throws NullPointerException if neither show method has run yet.
		mFloatMenuPresenter.onAttachedToWindow();
	}
}
