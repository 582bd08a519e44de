/*
 * Callback an adapter row uses to report a comment request with its position and post id.
 */
package com.zallavan.teast.client.ui.main;

public interface CommentListener {

	public void onComment(int position, String id);

}
