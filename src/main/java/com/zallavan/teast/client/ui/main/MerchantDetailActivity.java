/*
 * Shows one merchant passed in the launching Intent's "merchant" extra. It titles the screen with
 * the merchant's nick, then fetches shop details by the merchant's uid and fills the name, flower
 * count, address, description and an image grid from the JSON reply. The button's text and tag are
 * set once in onCreate, from whether the merchant's username is a key of the application's
 * merchant map. onClick reads that tag to open a chat or to send a contact request on a background
 * thread. If the extra is absent, no layout is set and no view field is assigned.
 */
package com.zallavan.teast.client.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContact;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.zallavan.http.ERequest;
import com.zallavan.http.ERequestListener;
import com.zallavan.teast.R;
import com.zallavan.teast.client.TApplication;
import com.zallavan.teast.client.easemob.activity.AlertDialog;
import com.zallavan.teast.client.easemob.activity.ChatActivity;
import com.zallavan.teast.client.easemob.domain.User;
import com.zallavan.teast.client.ui.TitleBarBaseActivity;
import com.zallavan.teast.client.ui.bean.Merchant;
import com.zallavan.teast.client.ui.bean.MerchantDetail;
import com.zallavan.teast.client.ui.bean.MerchantDetailResult;
import com.zallavan.teast.client.ui.main.adapter.CircleImageAdapter;
import com.zallavan.teast.client.widget.GridViewInScroll;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MerchantDetailActivity extends TitleBarBaseActivity implements OnClickListener {
	private Button mAddFriendButton;
	private TextView mMerchantNickTextView;
	private TextView mMerchantFlowerTextView;
	private TextView mMerchantDPDZTextView;
	private TextView mMerchantDPJJTextView;
	private GridViewInScroll mMerchantImageGridView;
	/**
	 * Set only from the Intent extra. Every later method reads its username or uid; they are
	 * reachable only because the button listener is registered inside the null check.
	 */
	private Merchant merchant;
	/**
	 * Created anew for each contact request in addContact and dismissed on the UI thread when that
	 * request returns, whether it succeeded or threw.
	 */
	private ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		merchant = (Merchant) getIntent().getSerializableExtra("merchant");
		if(merchant!=null){
			titleBar.setTitle(merchant.getNick(),getResources().getColor(
					android.R.color.white), 15);
			setContentView(R.layout.merchant_detail);
			mMerchantNickTextView = (TextView) findViewById(R.id.merchant_nick);
			mMerchantFlowerTextView = (TextView) findViewById(R.id.merchant_flower);
			mMerchantDPDZTextView = (TextView) findViewById(R.id.merchant_dpdz);
			mMerchantDPJJTextView = (TextView) findViewById(R.id.merchant_dpjj);
			mMerchantImageGridView = (GridViewInScroll) findViewById(R.id.merchant_image_grid);
			mAddFriendButton = (Button) findViewById(R.id.addfriend);
			mAddFriendButton.setOnClickListener(this);
			// The request is asynchronous, so the button text and tag below are set before any
			// shop details arrive.
			loadData();
			Map<String, User> users = TApplication.getInstance().getMerchantList();
			// tag "0": already a contact, open the chat; tag "1": send a friend request
			if(users.containsKey(merchant.getUsername())){
				mAddFriendButton.setText("发送消息");
				mAddFriendButton.setTag("0");
			}else{
				mAddFriendButton.setText("加为好友");
				mAddFriendButton.setTag("1");
			}
		}
	}

	private void loadData() {
		ERequestListener< String> listener = new ERequestListener< String>(MerchantDetailActivity.this) {
			@Override
			public void onSuccess(String response) {
				if (response != null) {
					Gson g = new Gson();
					MerchantDetailResult result = g.fromJson(response, MerchantDetailResult.class);
					// Only status "0" fills the views; any other status leaves the inflated layout
					// with its default texts and no grid adapter.
					if(result.getStatus().equals("0")){
						final MerchantDetail md = result.getData();
						mMerchantNickTextView.setText(md.getShopInfo().getShop_name());
						mMerchantFlowerTextView.setText(md.getUser().getFlower());
						mMerchantDPJJTextView.setText(md.getShopInfo().getShop_info());
						mMerchantDPDZTextView.setText(md.getShopInfo().getShop_address());
						// shop_avatar holds image addresses joined by commas. For example,
						// "a.jpg,b.jpg" gives two grid cells, and the same array feeds both the
						// grid and the full-size viewer.
						final String[] images = md.getShopInfo().getShop_avatar().split(",");
						CircleImageAdapter adapter = new CircleImageAdapter(MerchantDetailActivity.this, images);
						mMerchantImageGridView.setAdapter(adapter);
						mMerchantImageGridView.setOnItemClickListener(new OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Every tap sends the whole list in its original order; the tapped
								// position is not passed to CircleBigImageActivity.
								ArrayList< String> imageList = new ArrayList<String>();
								imageList.addAll(Arrays.asList(images));
								Intent intent = new Intent(MerchantDetailActivity.this,CircleBigImageActivity.class);
								intent.putStringArrayListExtra("images", imageList);
								startActivity(intent);
							}
						});
					}
				}
			}
		};
		ERequest req = new ERequest(listener);
		HashMap<String, String> params = new HashMap<String, String>();
		// The uid from the extra is the only query parameter of the shop-detail request.
		params.put("uid", merchant.getUid());
		req.doGet("http://203.0.113.10/user/getShopDetail", params, false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addfriend:
			// The tag is compared as a string: only the exact text "0" opens the chat, and every
			// other value goes to addContact.
			if(mAddFriendButton.getTag().toString().equals("0")){
				toConversation();
			}else{
				addContact();
			}
			break;
		default:
			break;
		}
	}


	private void toConversation() {
		Intent intent = new Intent(MerchantDetailActivity.this, ChatActivity.class); 
        EMContact emContact = null;
        // Searches the joined groups for one whose id equals the merchant's username. The first
        // match makes this a group chat; no match means single chat.
        List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
        for(EMGroup group : groups){
        	if(group.getGroupId().equals(merchant.getUsername())){
        		emContact=group;
        		break;
        	}
        }
        // The logged-in user's mobile number is compared with the merchant's username; when they
        // match, only an alert screen opens and no chat starts.
        if (TextUtils.equals(TApplication.user.getMobile(), merchant.getUsername())) {
            startActivity(new Intent(MerchantDetailActivity.this, AlertDialog.class).putExtra(
                    "msg", "不能和自己聊天"));

        } else {

            // chatType 2 with groupId selects group chat; the single-chat branch sends only userId
            // and no chatType.
            if (emContact != null && emContact instanceof EMGroup) {
                // it is group chat
                intent.putExtra("chatType", 2);
                String groupId = ((EMGroup)emContact).getGroupId();
                intent.putExtra("groupId", groupId);
            } else {
                // it is single chat
                intent.putExtra("userId", merchant.getUsername());
            }
            
            startActivity(intent);
        }
	}
	
	private void addContact(){
		// Existing contacts get an alert and return before the progress dialog or any network
		// call, so no repeat request is sent.
		if(TApplication.getInstance().getContactList().containsKey(merchant.getUsername())){
			startActivity(new Intent(MerchantDetailActivity.this, AlertDialog.class).putExtra("msg", "此用户已是你的好友"));
			return;
		}
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在发送请求...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		// The contact request runs on its own thread because the call blocks. Both outcomes go
		// back through runOnUiThread, since the dialog and Toast must be touched on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// The second argument is the greeting text sent along with the request.
					EMContactManager.getInstance().addContact(merchant.getUsername(), "加个好友呗");
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "发送请求成功,等待对方验证", Toast.LENGTH_LONG).show();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							progressDialog.dismiss();
							Toast.makeText(getApplicationContext(), "请求添加好友失败:" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}
}
