/*
 * CircleAdapter for a single user's posts: getUser ignores the post and returns the user passed to
 * the constructor, so every row shows that user's avatar and nick.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;

import com.zallavan.teast.client.ui.bean.Circle;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.CommentListener;

import java.util.List;

/**
 * 某个用户的朋友圈，发布者都是该用户
 */
public class CircleUserAdapter extends CircleAdapter {
	private TUser user;

	public CircleUserAdapter(Context mContext, List<Circle> circles, CommentListener listener,
			TUser user) {
		super(mContext, circles, listener);
		this.user = user;
	}

	@Override
	protected TUser getUser(Circle c) {
		return user;
	}
}
