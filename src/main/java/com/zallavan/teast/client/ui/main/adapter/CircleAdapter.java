/*
 * Binds each Circle post to a recycled item_circle row: the publisher's avatar and nick, the time,
 * the text, an image grid and a comment block. The publisher comes from getUser, which
 * CircleUserAdapter overrides to show one fixed user. Tapping a grid cell opens
 * CircleBigImageActivity on the post's image list, and the comment button reports the row position
 * and post id to the CommentListener.
 */
package com.zallavan.teast.client.ui.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallavan.teast.R;
import com.zallavan.teast.client.ui.bean.Circle;
import com.zallavan.teast.client.ui.bean.TUser;
import com.zallavan.teast.client.ui.main.CircleBigImageActivity;
import com.zallavan.teast.client.ui.main.CommentListener;
import com.zallavan.teast.client.widget.GridViewInScroll;
import com.zallavan.widget.ENetWorkImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态：发布者、时间、文字、图片、评论
 */
public class CircleAdapter extends BaseAdapter {
	private Context mContext;
	private List<Circle> circles;
	private CommentListener listener;

	public CircleAdapter(Context mContext, List<Circle> circles, CommentListener listener) {
		this.mContext = mContext;
		this.circles = circles;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return circles.size();
	}

	@Override
	public Object getItem(int position) {
		return circles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 发布者
	protected TUser getUser(Circle c) {
		// Subclasses replace this hook, and getView reads the publisher only through it.
		return c.getUser();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every view below is rebound on each call, including visibility and
		// listeners; skipping one would leave a previous post's data on screen.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, parent, false);
		}
		final Circle c = circles.get(position);
		TUser u = getUser(c);
		((ENetWorkImageView) convertView.findViewById(R.id.item_avatar)).setImageUrl(u.getAvatar(),
				R.drawable.ic_launcher, R.drawable.ic_launcher, 7);
		((TextView) convertView.findViewById(R.id.item_nick)).setText(u.getNick());
		((TextView) convertView.findViewById(R.id.item_time)).setText(c.getTime());
		((TextView) convertView.findViewById(R.id.item_content)).setText(c.getContent());

		// The images field is a comma-separated list of upload file names with empty pieces
		// dropped, so "a.jpg,,b.jpg" gives two URLs and null gives none.
		final ArrayList<String> images = new ArrayList<String>();
		if (c.getImages() != null) {
			for (String name : c.getImages().split(",")) {
				if (name.length() > 0) {
					images.add(CircleImageAdapter.UPLOADS + name);
				}
			}
		}
		GridViewInScroll grid = (GridViewInScroll) convertView.findViewById(R.id.item_images);
		// An empty list hides the grid instead of leaving an empty area.
		grid.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
		grid.setAdapter(new CircleImageAdapter(mContext, images.toArray(new String[0])));
		grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
				Intent intent = new Intent(mContext, CircleBigImageActivity.class);
				// Each row captures its own list, so the viewer receives this post's full URL list
				// plus the tapped index.
				intent.putStringArrayListExtra("images", images);
				intent.putExtra("position", p);
				mContext.startActivity(intent);
			}
		});

		StringBuilder sb = new StringBuilder();
		if (c.getComments() != null) {
			for (Circle.Comment cm : c.getComments()) {
				// Comments are joined one per line as nick：content, with no separator before the
				// first.
				if (sb.length() > 0) {
					sb.append('\n');
				}
				sb.append(cm.getNick()).append("：").append(cm.getContent());
			}
		}
		TextView comments = (TextView) convertView.findViewById(R.id.item_comments);
		comments.setText(sb);
		// With no comments the text view is hidden.
		comments.setVisibility(sb.length() == 0 ? View.GONE : View.VISIBLE);
		convertView.findViewById(R.id.item_comment_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onComment(position, c.getId());
			}
		});
		return convertView;
	}
}
