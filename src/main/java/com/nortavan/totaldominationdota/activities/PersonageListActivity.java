/*
 * Hosts the character list screen: onCreate applies the theme, inflates a layout with a fragment
 * container and a banner image, and adds PersonageListFragment once. Back presses first close a
 * GameModeFragment or DossierFragment shown in the container, then pop the back stack. On the base
 * screen a second press within two seconds is needed to exit. Static helpers hide the soft
 * keyboard and load drawables by name, and applyStatusBarColor switches the status bar color.
 */
package com.nortavan.totaldominationdota.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import base.ToolbarHost;
import app.dialog.DossierFragment;
import app.dialog.GameModeFragment;
import app.dialog.PersonageListFragment;
import helpers.ContextHelper;
import theme.ThemeHelper;

import com.nortavan.totaldominationdota.R;
import com.squareup.picasso.Picasso;

public class PersonageListActivity extends ToolbarHost{

	// флаг для нажатия кнопки НАЗАД 2 раза
	boolean backPressedOnce = false;

	//баннер
	private AppCompatImageView adImage;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(ContextHelper.wrap(base));
	}

	/**
	 * && binds tighter than ||, so the first test reads (fragment present and a GameModeFragment)
	 * or a DossierFragment. A null fragment fails both instanceof checks, so only those two types
	 * are popped there.
	 */
	@Override
	public void onBackPressed() {
		// количество активных фрагментов
		int fragments = getSupportFragmentManager().getBackStackEntryCount();

		// закрываем выплывающие окна если таковые вообще имеются
		if(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null
				&& getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof GameModeFragment
				|| getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DossierFragment){
			getSupportFragmentManager().popBackStack();
		} else

			// если есть фрагменты в стеке, то откатываем их стек на 1
			if (fragments > 0) {
				getSupportFragmentManager().popBackStack();
			} else {
				if (backPressedOnce) { // если два раза ткнули кнопочку на базовом то выходим из софта
					super.onBackPressed();
				}else{
					// A delayed Runnable on the main thread clears the flag after 2000 ms, so only
					// a second press inside that window reaches super.onBackPressed.
					backPressedOnce = true;
					Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressedOnce = false;
						}
					}, 2000);
				}
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate and setContentView so the inflated views use
		// it.
		ThemeHelper.apply(this);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_fragment_container);
		ConstraintLayout adFrame = (ConstraintLayout) PersonageListActivity.this.findViewById(R.id.main_ad_frame);
		adImage = (AppCompatImageView) PersonageListActivity.this.findViewById(R.id.main_ad_image);
		adImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openAppStore();
			}
		});

		FragmentManager manager = getSupportFragmentManager();

		// After a configuration change the fragment manager restores the existing fragment into
		// the container, so adding only when it is empty avoids a second list on top.
		if (manager.findFragmentById(R.id.fragmentContainer) == null)
			manager.beginTransaction().add(R.id.fragmentContainer, new PersonageListFragment()).commit();
	}

	//открываем Google Play
	private void openAppStore() {
		// The market: URI opens an installed store app in its own task, kept out of history. If no
		// app handles it, the web listing opens instead.
		Uri uri = Uri.parse("market://details?id=com.nortavan.totaldominationdota");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(	Intent.FLAG_ACTIVITY_NO_HISTORY |
				Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
				Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.nortavan.totaldominationdota")));
		}
	}

	//Прячем клавиатуру по нажатию на окно
	public static void hideKeyboardForActivity(Activity activity) {
		try {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			View v = activity.getCurrentFocus();
			// Only a focused EditText with a window token is dismissed through the input manager;
			// otherwise the window's soft input mode is set to always hidden. Any exception is
			// swallowed.
			if (v != null && v.getWindowToken() != null && EditText.class.isAssignableFrom(v.getClass())) {
				inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			} else {
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			}
		} catch (Exception e){
		}
	}

	/**
	 * Прячем клавиатуру по нажатию
	 *
	 * @param con контекст
	 */
	public static void hideKeyboardForContext(Context con) {

		try {
			InputMethodManager inputManager = (InputMethodManager)con
					.getSystemService(INPUT_METHOD_SERVICE);
			// The context must be an Activity; any other context throws ClassCastException, which
			// the catch absorbs, so nothing happens.
			View v = ((Activity)con).getCurrentFocus();
			if (v == null)
				return;
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}catch (Exception e){
		}
	}

	/**
	 * загрузи мою картинку
	 * @param view куда кидаем
	 * @param name название имиджа
	 */

	public static void loadImageByName(final ImageView view, final String name, int width, int height) {
		// ищем ИД нашего имиджа
		int resourceId = view.getContext().getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());

		// ну и заливаем в иммедщик
		Picasso.get().load(resourceId).resize(width,height).into(view);
	}


//Меняем цвет статус бара
	public void applyStatusBarColor(int listOn) {
		// setStatusBarColor exists from API 21 and needs the system-bar-backgrounds flag to take
		// effect. 0 selects my_primary_dark, and any other value selects transperent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(this, listOn == 0 ?
					R.color.my_primary_dark : R.color.transperent));
		}
	}
}
