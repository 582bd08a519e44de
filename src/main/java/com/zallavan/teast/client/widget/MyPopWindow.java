/*
 * Drop-down list of skill names built from a Skill list. A tap dismisses the window and then
 * reports the tapped index. That index matches the given list because the names are added in the
 * same order. The callback is set later through setCon and may be absent, in which case taps only
 * dismiss.
 */
package com.zallavan.teast.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.bean.Skill;

import java.util.ArrayList;
import java.util.List;

/**
 * 技能筛选弹出框，点击一项后把它在列表中的位置交给SkillCon
 */
public class MyPopWindow extends PopupWindow {
	private SkillCon con;

	public interface SkillCon {
		public void onSkillClick(int position);
	}

	public MyPopWindow(Context context, List<Skill> skills) {
		super(context);
		ArrayList<String> names = new ArrayList<String>();
		for (Skill s : skills) {
			names.add(s.getName());
		}
		ListView list = new ListView(context);
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.item_text, names));
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (con != null) {
					con.onSkillClick(position);
				}
			}
		});
		setContentView(list);
		// 140 dp wide, e.g. 280 px at density 2, while the height wraps the list.
		setWidth((int) (140 * context.getResources().getDisplayMetrics().density));
		setHeight(LayoutParams.WRAP_CONTENT);
		// The background, focusable and outside-touchable settings together let a touch outside
		// the window, or the back key, close it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setCon(SkillCon con) {
		this.con = con;
	}

	public void showPopupWindow(View parent) {
		// Calling this while the window is already showing does nothing.
		if (!isShowing()) {
			showAsDropDown(parent);
		}
	}
}
