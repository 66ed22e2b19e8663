/*
 * Builds an overlay made of an account button above a hidden menu whose entries start the bind,
 * change-password and logout activities. Clicking the main button toggles the menu between visible
 * and gone. Clicking an entry hides the menu again and starts its activity as a new task, because
 * the view holds the application context rather than an activity. createView builds the view, and
 * addKysdFloatingView then attaches it to the window manager in the top-left corner as a window
 * that takes no focus, so key input stays with the screen below.
 */
package cn.ixleren.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.ixleren.google_wlhd_login.Zytx_jocBindActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocChangePwdActivity;
import cn.ixleren.google_wlhd_login.Zytx_jocLoginOutActivity;

/* 登录后显示在游戏上的浮窗：点击展开或收起帐号功能 */
public class KysdFloatingView extends LinearLayout {
	/**
	 * Holds the entry buttons; it starts gone, so only the main button shows until the first
	 * click.
	 */
	private final LinearLayout mMenu;

	private KysdFloatingView(Context appContext) {
		super(appContext);
		setOrientation(VERTICAL);
		Button main = new Button(appContext);
		main.setText("帳號");
		addView(main);
		mMenu = new LinearLayout(appContext);
		mMenu.setOrientation(VERTICAL);
		mMenu.setVisibility(GONE);
		addEntry("綁定帳號", Zytx_jocBindActivity.class);
		addEntry("修改密碼", Zytx_jocChangePwdActivity.class);
		addEntry("登出", Zytx_jocLoginOutActivity.class);
		addView(mMenu);
		main.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMenu.setVisibility(mMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
	}

	/**
	 * Each entry is added below the previous ones, so the call order in the constructor sets the
	 * menu order: bind, change password, logout.
	 */
	private void addEntry(String text, final Class<?> activity) {
		Button entry = new Button(getContext());
		entry.setText(text);
		entry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hiding the menu first means the next time the overlay is shown, only the main
				// button is visible until it is tapped again.
				mMenu.setVisibility(GONE);
				Intent intent = new Intent(getContext(), activity);
				// Starting an activity from a non-activity context requires
				// FLAG_ACTIVITY_NEW_TASK; without it the platform refuses the start.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
		mMenu.addView(entry);
	}

	public static KysdFloatingView createView(Activity activity) {
		// Passes the application context, so the view keeps no reference to the given activity.
		return new KysdFloatingView(activity.getApplicationContext());
	}

	public void addKysdFloatingView() {
		// TYPE_APPLICATION_OVERLAY windows need the app to hold the overlay permission, and
		// FLAG_NOT_FOCUSABLE keeps the keyboard and back key with the game.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.START | Gravity.TOP;
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.addView(this, params);
	}
}
