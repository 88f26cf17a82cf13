/*
 * Shows the messages of one chat conversation and reads the conversation's message list afresh on
 * each call, so counts and items follow the SDK's current list. Rows come in eight layouts
 * (received and sent for text, picture, voice and video), and each row caches its views in an
 * ItemHolder. Binding a row sets the time stamp, the avatar and the sender name, then branches by
 * message type. For a sent message whose status is none of SUCCESS, FAIL or INPROGRESS, binding is
 * what starts the send. Send callbacks and the upload-progress timer task are given this adapter
 * and the row's holder, and updateSendedView redraws the row through a main-thread handler.
 */
package com.weldanix.app.msg.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.util.TextFormater;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.friend.OtherHomepageActivity;
import com.weldanix.app.friend.focus.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.msg.chat.utils.DateUtils;
import com.weldanix.app.msg.chat.utils.SmileUtils;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * The messages of one conversation (the live list of the chat SDK), one row per message by type
 * and direction. A row whose message is still unsent (status CREATE: new or to be resent) sends it
 * when it is bound.
 */
public class ChatAdapter extends BaseAdapter {

	/**
	 * Row view types; they must stay within 0 to TYPE_COUNT - 1, because list views keep one
	 * recycle bin per type.
	 */
	private static final int TYPE_RECV_TXT = 0;
	private static final int TYPE_SENT_TXT = 1;
	private static final int TYPE_RECV_IMAGE = 2;
	private static final int TYPE_SENT_IMAGE = 3;
	private static final int TYPE_RECV_VOICE = 4;
	private static final int TYPE_SENT_VOICE = 5;
	private static final int TYPE_RECV_VIDEO = 6;
	private static final int TYPE_SENT_VIDEO = 7;
	private static final int TYPE_COUNT = 8;

	/** The peer user name or the group id. */
	String username;
	/**
	 * Cast from the constructor's context, so the adapter must be created with an Activity;
	 * handleVoiceMessage further casts it to ChatActivity.
	 */
	Activity activity;
	/**
	 * Local store of followed users, looked up by sender name for nicknames and avatars.
	 */
	FocusDao friendManager;
	private final LayoutInflater inflater;
	/**
	 * Fetched once by user name or group id; its message list is read on each call.
	 */
	private final EMConversation conversation;
	/**
	 * Chat unless the constructor received a group or chatroom code; any other type shows the
	 * sender's name on received rows.
	 */
	private final EMMessage.ChatType chatType;
	/**
	 * One polling timer per message id being uploaded, so binding the same row again does not
	 * start a second timer.
	 */
	private final Map<String, Timer> timers = new HashMap<String, Timer>();
	/**
	 * Bound to the main looper, so posted work runs on the UI thread no matter which thread posts
	 * it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * chatType is one of ChatActivity's CHATTYPE codes; any other value counts as a one-to-one
	 * chat.
	 */
	public ChatAdapter(Context context, String username, int chatType) {
		this.username = username;
		this.activity = (Activity) context;
		this.inflater = LayoutInflater.from(context);
		this.friendManager = new FocusDao(context);
		this.conversation = EMChatManager.getInstance().getConversation(username);
		this.chatType = chatType == ChatActivity.CHATTYPE_GROUP ? EMMessage.ChatType.GroupChat
				: chatType == ChatActivity.CHATTYPE_CHATROOM ? EMMessage.ChatType.ChatRoom
						: EMMessage.ChatType.Chat;
	}

	/**
	 * The list is read, not copied, so a change shows in the list view only after refresh calls
	 * notifyDataSetChanged.
	 */
	private List<EMMessage> messages() {
		return conversation.getAllMessages();
	}

	@Override
	public int getCount() {
		return messages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		List<EMMessage> list = messages();
		// An out-of-range position gives null instead of throwing.
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than picture, voice or video (location included) uses a text row; the
		// direction picks received or sent.
		EMMessage message = getItem(position);
		boolean received = message.direct == EMMessage.Direct.RECEIVE;
		switch (message.getType()) {
			case IMAGE :
				return received ? TYPE_RECV_IMAGE : TYPE_SENT_IMAGE;
			case VOICE :
				return received ? TYPE_RECV_VOICE : TYPE_SENT_VOICE;
			case VIDEO :
				return received ? TYPE_RECV_VIDEO : TYPE_SENT_VIDEO;
			default :
				return received ? TYPE_RECV_TXT : TYPE_SENT_TXT;
		}
	}

	/** Redraws the list after the messages changed. */
	public void refresh() {
		notifyDataSetChanged();
	}

	/**
	 * Must match getItemViewType, because a recycled row is only handed back for the same type.
	 */
	private int layoutFor(int viewType) {
		switch (viewType) {
			case TYPE_RECV_IMAGE :
				return R.layout.row_received_picture;
			case TYPE_SENT_IMAGE :
				return R.layout.row_sent_picture;
			case TYPE_RECV_VOICE :
				return R.layout.row_received_voice;
			case TYPE_SENT_VOICE :
				return R.layout.row_sent_voice;
			case TYPE_RECV_VIDEO :
				return R.layout.row_received_video;
			case TYPE_SENT_VIDEO :
				return R.layout.row_sent_video;
			case TYPE_SENT_TXT :
				return R.layout.row_sent_message;
			default :
				return R.layout.row_received_message;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EMMessage message = getItem(position);
		ItemHolder holder;
		// Views are looked up once per inflated row; a layout lacking a view leaves that field
		// null, so later code touches only the views its type has.
		if (convertView == null) {
			convertView = inflater.inflate(layoutFor(getItemViewType(position)), parent, false);
			holder = new ItemHolder();
			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.nickView = (TextView) convertView.findViewById(R.id.tv_userid);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_content);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_sending);
			holder.percentText = (TextView) convertView.findViewById(R.id.percentage);
			// Upload and download progress share the one percent label.
			holder.progressText = holder.percentText;
			holder.failIcon = (ImageView) convertView.findViewById(R.id.msg_status);
			holder.lengthText = (TextView) convertView.findViewById(R.id.tv_length);
			holder.sizeText = (TextView) convertView.findViewById(R.id.tv_size);
			holder.unreadDot = (ImageView) convertView.findViewById(R.id.iv_unread_voice);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}

		// One time stamp per group of messages close in time.
		if (position == 0 || !DateUtils.isCloseEnough(message.getMsgTime(),
				getItem(position - 1).getMsgTime())) {
			holder.timestamp.setText(DateUtils.formatTime(new Date(message.getMsgTime())));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			// Hidden explicitly, because a reused row may have shown a time stamp before.
			holder.timestamp.setVisibility(View.GONE);
		}

		setUserAvatar(message, holder);
		// A new listener is set on every bind, so the avatar of a reused row acts on the current
		// message.
		holder.avatar.setOnClickListener(new AvatarClickListener(this, message, chatType));
		// Only some layouts have a name view; in group and chatroom chats it shows the followed
		// user's nickname, or the raw sender name when there is none.
		if (holder.nickView != null) {
			if (chatType != EMMessage.ChatType.Chat) {
				Focus focus = friendManager.getFocus(message.getFrom());
				holder.nickView.setText(focus != null ? focus.getNickname() : message.getFrom());
				holder.nickView.setVisibility(View.VISIBLE);
			} else {
				holder.nickView.setVisibility(View.GONE);
			}
		}

		switch (message.getType()) {
			case IMAGE :
				handleImageMessage(message, holder, position);
				break;
			case VOICE :
				handleVoiceMessage(message, holder, position);
				break;
			case VIDEO :
				handleVideoMessage(message, holder, position);
				break;
			case LOCATION :
				// A location message shows only a fixed label in a text row, with the usual long
				// press and send status.
				holder.textView.setText(activity.getString(R.string.location));
				holder.textView.setOnLongClickListener(new ContextMenuLongClickListener(this, position));
				handleSendStatus(message, holder);
				break;
			default :
				handleTextMessage(message, holder, position);
				break;
		}

		// The fail mark of a sent row gets a ResendClickListener for this message and position,
		// replacing the one from the row's previous binding.
		if (message.direct == EMMessage.Direct.SEND && holder.failIcon != null) {
			holder.failIcon.setOnClickListener(new ResendClickListener(this, position, message));
		}
		return convertView;
	}

	/** Own messages show the logged-in user's head, received ones the sender's. */
	private void setUserAvatar(EMMessage message, ItemHolder holder) {
		if (message.direct == EMMessage.Direct.SEND) {
			User me = UserCenter.getIns().getUser();
			// With no stored head url the placeholder shows, and a ViewRequest by the user's phone
			// number is started with this avatar view and an AvatarLoadCallback.
			if (TextUtils.isEmpty(me.getHeadimgurl())) {
				holder.avatar.setImageResource(R.drawable.empty_photo);
				new ViewRequest(me.getPhoneno(), new AvatarLoadCallback(this), holder.avatar);
			} else {
				ImageLoaderHelper.displayImage(holder.avatar, me.getHeadimgurl());
			}
		} else {
			Focus focus = friendManager.getFocus(message.getFrom());
			// A followed user's stored head image is preferred over the "headUrl" attribute
			// carried in the message.
			String url = focus != null ? focus.getHeadImage()
					: message.getStringAttribute("headUrl", null);
			if (TextUtils.isEmpty(url)) {
				holder.avatar.setImageResource(R.drawable.empty_photo);
			} else {
				ImageLoaderHelper.displayImage(holder.avatar, url);
			}
		}
	}

	private void handleTextMessage(EMMessage message, ItemHolder holder, int position) {
		TextMessageBody body = (TextMessageBody) message.getBody();
		// The SPANNABLE buffer keeps the spans that getSmiledText builds into the text.
		holder.textView.setText(SmileUtils.getSmiledText(activity, body.getMessage()),
				TextView.BufferType.SPANNABLE);
		holder.textView.setOnLongClickListener(new TextLongClickListener(this, position));
		handleSendStatus(message, holder);
	}

	/** Progress and fail mark of a sent text row; an unsent message is sent now. */
	private void handleSendStatus(EMMessage message, ItemHolder holder) {
		if (message.direct != EMMessage.Direct.SEND) {
			return;
		}
		// The default branch covers every status but the three listed, so binding such a row sends
		// the message, and the send shows the progress bar at once.
		switch (message.status) {
			case SUCCESS :
				holder.progressBar.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				break;
			case FAIL :
				holder.progressBar.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS :
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.failIcon.setVisibility(View.GONE);
				break;
			default :
				sendMsgInBackground(message, holder);
		}
	}

	private void handleImageMessage(EMMessage message, ItemHolder holder, int position) {
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		holder.imageView.setOnLongClickListener(new ImageLongClickListener(this, position));
		if (message.direct == EMMessage.Direct.RECEIVE) {
			// A received picture still in progress shows a placeholder and gets an
			// ImageUploadCallback set as the message's status callback; otherwise the picture
			// itself shows.
			if (message.status == EMMessage.Status.INPROGRESS) {
				holder.imageView.setImageResource(R.drawable.image_default_small);
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressText.setVisibility(View.VISIBLE);
				message.setMessageStatusCallback(new ImageUploadCallback(this, message, holder));
			} else {
				holder.progressBar.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				showImageView(body.getLocalUrl(), holder.imageView, message, body.getRemoteUrl());
			}
			return;
		}
		// A sent picture shows at once, from its local file when that exists, while its status
		// decides the rest of the row.
		showImageView(body.getLocalUrl(), holder.imageView, message, body.getRemoteUrl());
		if (!showUploadStatus(message, holder)) {
			// An unsent picture goes through sendPictureMessage, which uses an ImageSendCallback
			// instead of the generic MessageSendCallback.
			sendPictureMessage(message, holder);
		}
	}

	/**
	 * Progress, percent and fail mark of a sent picture or video (an upload in progress is
	 * polled); false while the message is still unsent.
	 */
	private boolean showUploadStatus(EMMessage message, ItemHolder holder) {
		switch (message.status) {
			case SUCCESS :
				holder.progressBar.setVisibility(View.GONE);
				holder.percentText.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.GONE);
				return true;
			case FAIL :
				holder.progressBar.setVisibility(View.GONE);
				holder.percentText.setVisibility(View.GONE);
				holder.failIcon.setVisibility(View.VISIBLE);
				return true;
			case INPROGRESS :
				holder.failIcon.setVisibility(View.GONE);
				// The progress bar and percent are left as they were, and polling starts;
				// startProgressTimer does nothing if this message already has a timer.
				startProgressTimer(message, holder);
				return true;
			default :
				return false;
		}
	}

	/** Shows the picture from its local file, else from where it was uploaded; a tap enlarges it. */
	private void showImageView(String localPath, ImageView imageView, EMMessage message,
			String remotePath) {
		// The local file wins when it exists; a missing local copy falls back to the remote url.
		String path = localPath != null && new File(localPath).exists() ? localPath : remotePath;
		if (TextUtils.isEmpty(path)) {
			imageView.setImageResource(R.drawable.image_default_small);
		} else {
			ImageLoaderHelper.displayImage(imageView,
					path.startsWith("http") ? path : "file://" + path);
		}
		imageView.setOnClickListener(new ImageClickListener(this,
				localPath == null ? "" : localPath, message, remotePath));
	}

	private void handleVoiceMessage(EMMessage message, ItemHolder holder, int position) {
		VoiceMessageBody body = (VoiceMessageBody) message.getBody();
		// Length in seconds followed by a double quote; for example, 12 shows as 12".
		holder.lengthText.setText(body.getLength() + "\"");
		holder.imageView.setOnClickListener(new VoicePlayClickListener(message, holder.imageView,
				holder.unreadDot, this, activity));
		holder.imageView.setOnLongClickListener(new ConsumeLongClickListener(this));
		// A row animates only when the player is busy and ChatActivity's playingMsgId is this
		// message's id, so after a rebind only the playing row animates.
		boolean playing = VoicePlayClickListener.isPlaying
				&& message.getMsgId().equals(((ChatActivity) activity).playingMsgId);
		if (message.direct == EMMessage.Direct.RECEIVE) {
			if (playing) {
				holder.imageView.setImageResource(R.anim.voice_from_icon);
				((android.graphics.drawable.AnimationDrawable) holder.imageView.getDrawable()).start();
			} else {
				holder.imageView.setImageResource(R.drawable.chatfrom_voice_playing);
			}
			// The unread dot stays visible until the message is marked listened.
			holder.unreadDot.setVisibility(message.isListened() ? View.INVISIBLE : View.VISIBLE);
			holder.progressBar.setVisibility(
					message.status == EMMessage.Status.INPROGRESS ? View.VISIBLE : View.INVISIBLE);
			return;
		}
		if (playing) {
			// The sent icons follow AppConstants.getGender(): 1 picks one set, any other value
			// picks the other.
			holder.imageView.setImageResource(AppConstants.getGender() == 1
					? R.anim.voice_to_icon : R.anim.voice_to_girl_icon);
			((android.graphics.drawable.AnimationDrawable) holder.imageView.getDrawable()).start();
		} else {
			holder.imageView.setImageResource(AppConstants.getGender() == 1
					? R.drawable.chatto_voice_playing : R.drawable.chatto_girl_voice_playing);
		}
		// Like text, a sent voice message is sent from here when its status is none of the three
		// handled ones.
		handleSendStatus(message, holder);
	}

	private void handleVideoMessage(EMMessage message, ItemHolder holder, int position) {
		VideoMessageBody body = (VideoMessageBody) message.getBody();
		String thumb = body.getLocalThumb();
		if (thumb != null && new File(thumb).exists()) {
			ImageLoaderHelper.displayImage(holder.imageView, "file://" + thumb);
		} else {
			holder.imageView.setImageResource(R.drawable.image_default_small);
		}
		// The length in seconds becomes m:ss; for example, 75 gives 75 / 60 = 1 and 75 % 60 = 15,
		// shown as 1:15. Zero or less leaves the label empty.
		if (body.getLength() > 0) {
			holder.lengthText.setText(String.format("%d:%02d", body.getLength() / 60,
					body.getLength() % 60));
		} else {
			holder.lengthText.setText("");
		}
		// The size is formatted by TextFormater.getDataSize and left empty when it is not known.
		holder.sizeText.setText(body.getVideoFileLength() > 0
				? TextFormater.getDataSize(body.getVideoFileLength()) : "");
		holder.imageView.setOnClickListener(new VideoClickListener(this, message));
		holder.imageView.setOnLongClickListener(new VideoLongClickListener(this, position));
		if (message.direct == EMMessage.Direct.RECEIVE) {
			holder.progressBar.setVisibility(View.GONE);
			holder.percentText.setVisibility(View.GONE);
			return;
		}
		// An unsent video shows 0% and goes through the generic sendMsgInBackground.
		if (!showUploadStatus(message, holder)) {
			holder.percentText.setVisibility(View.VISIBLE);
			holder.percentText.setText("0%");
			sendMsgInBackground(message, holder);
		}
	}

	/** Polls the progress of a message being uploaded until it ends. */
	private void startProgressTimer(EMMessage message, ItemHolder holder) {
		// At most one timer per message id; the task runs at once and then every 500 ms, and it
		// receives the timer itself.
		if (timers.containsKey(message.getMsgId())) {
			return;
		}
		Timer timer = new Timer();
		timers.put(message.getMsgId(), timer);
		timer.schedule(new SendProgressTimerTask(this, holder, message, timer), 0, 500);
	}

	/** Sends a text, voice or video message; the row is redrawn when the send ends. */
	void sendMsgInBackground(EMMessage message, ItemHolder holder) {
		// A previous fail mark is cleared before sending, so a resend looks in progress right
		// away.
		holder.failIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		EMChatManager.getInstance().sendMessage(message,
				new MessageSendCallback(this, message, holder));
	}

	/** Sends a picture, showing its upload progress in the row. */
	void sendPictureMessage(EMMessage message, ItemHolder holder) {
		holder.failIcon.setVisibility(View.GONE);
		holder.progressBar.setVisibility(View.VISIBLE);
		holder.percentText.setVisibility(View.VISIBLE);
		holder.percentText.setText("0%");
		EMChatManager.getInstance().sendMessage(message, new ImageSendCallback(this, holder));
	}

	/**
	 * Called when a send ended: the row is redrawn on the UI thread after the current binding
	 * (the send may have been started from getView).
	 */
	void updateSendedView(EMMessage message, ItemHolder holder) {
		handler.post(new MessageStatusUpdater(this, message, holder));
	}

	/** Opens a user's homepage; mark hides its send-message bar (used from a one-to-one chat). */
	void jumpToHomePage(Focus focus, boolean mark) {
		// Extras carry the followed user's regid under toUserRegid and the flag under mark.
		Intent intent = new Intent(activity, OtherHomepageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("toUserRegid", focus.getRegid());
		bundle.putBoolean("mark", mark);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/** The views of one message row; a row type leaves the views it lacks null. */
	public static class ItemHolder {
		TextView timestamp;
		ImageView avatar;
		TextView nickView;
		TextView textView;
		ImageView imageView;
		ProgressBar progressBar;
		/** The percent label of an upload. */
		TextView percentText;
		/** The percent label of a download (the same view as percentText). */
		TextView progressText;
		/**
		 * The fail mark of a sent row, which also carries the resend click listener.
		 */
		ImageView failIcon;
		/**
		 * Voice length in seconds, or video length as m:ss.
		 */
		TextView lengthText;
		TextView sizeText;
		/**
		 * Only received voice rows have this view.
		 */
		ImageView unreadDot;
	}
}
