/*
 * Base activity that fixes the order of setup steps: beforeCreateView, then the platform's
 * onCreate, then the view, data and event hooks, with only the data hook receiving the saved
 * state.
 */
package com.sollenia.cellmap.sydedex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * 所有界面的基类。onCreate 依次调用下面的钩子，默认什么都不做；
 * 子类可以在钩子里设置布局，也可以在 super.onCreate 之后自己设置。
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {

	protected Activity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		beforeCreateView();
		super.onCreate(savedInstanceState);
		// Set only after super.onCreate, so it is still null inside beforeCreateView but usable in
		// the three later hooks.
		mContext = this;
		initBaseView();
		initBaseData(savedInstanceState);
		initBaseEvent();
	}

	// 在 super.onCreate 之前调用
	protected void beforeCreateView() {
	}

	protected void initBaseView() {
	}

	protected void initBaseData(Bundle savedInstanceState) {
	}

	protected void initBaseEvent() {
	}

	// 基类不调用；需要权限的界面自己在合适的时候调用
	protected void requestPermissions() {
	}
}
