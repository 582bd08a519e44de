/*
 * Launches the guide activity under Robolectric with native graphics so that drawing produces real
 * pixels, and saves the decor view as a PNG. It then steps the view pager through every page,
 * printing the texts a user could see on each. Finally it saves a second PNG showing the last
 * page. Results go to standard output and files; nothing is asserted.
 */
package com.zallavan.teast;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallavan.teast.client.ui.GuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

/** Run by Start (not by surefire): shows the launcher screen, prints its texts, saves a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {

	@Test
	public void show() throws Exception {
		// setup() runs the activity through create, start, resume and visible, so the decor view
		// is attached to a window before it is measured and drawn.
		GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View root = activity.getWindow().getDecorView();
		save(root, "target/screen.png");
		// Pages through the guide as a user swipes, printing what each page shows.
		ViewPager pager = activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Passing false jumps straight to the page without animation; idling the main looper
			// then runs the posted work so the new page is in place before its texts are read.
			pager.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("page " + (i + 1) + ":");
			printTexts(root);
		}
		save(root, "target/screen-last.png");
	}

	private static void save(View root, String file) throws Exception {
		// Bitmap.createBitmap throws when the width or height is zero, so this relies on setup()
		// having laid out the window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved to " + file);
	}

	private static void printTexts(View view) {
		// isShown and getGlobalVisibleRect together skip views that are hidden, sit in a hidden
		// parent, or lie wholly outside the visible area; empty texts are skipped as well.
		if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
				&& ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		// The walk is depth-first, so texts print in view-tree order.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
