/*
 * Runs one chat screen. onCreate reads the chat id and title from the extras according to the chat
 * type, opens that conversation and binds it to a ChatAdapter list. Text, pictures, voice and
 * video are each built as an EMMessage and handed to addAndSend, which addresses the message, tags
 * it with the sender's profile, adds it to the conversation and refreshes the list. Voice is
 * recorded by a MediaRecorder driven by touches on the hold-to-talk button; startRecording and
 * stopRecording share recorder, voiceFile and recordStart. onActivityResult handles the context
 * menu's choice, resend requests and the results of the picture, video and contact pickers.
 */
package com.weldanix.app.msg.chat.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.weldanix.app.BaseActivity;
import com.weldanix.app.R;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.msg.chat.adapter.ChatAdapter;
import com.weldanix.app.msg.chat.adapter.VoicePlayClickListener;
import com.weldanix.app.user.User;
import com.weldanix.app.user.UserCenter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The chat with one user (extra "userId"), one group (extra "chatType" 2 and "groupId") or one chat
 * room ("chatType" 3 and "groupId"): the messages of the conversation, a text box, a hold-to-talk
 * button and picture / video pickers.
 */
public class ChatActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult. onActivityResult handles CONTEXT_MENU on its own,
	 * and the six codes from TEXT through VIDEO all mean: send the message at the returned
	 * position again.
	 */
	public static final int REQUEST_CODE_CONTEXT_MENU = 3;
	public static final int REQUEST_CODE_TEXT = 5;
	public static final int REQUEST_CODE_VOICE = 6;
	public static final int REQUEST_CODE_PICTURE = 7;
	public static final int REQUEST_CODE_LOCATION = 8;
	public static final int REQUEST_CODE_FILE = 10;
	public static final int REQUEST_CODE_VIDEO = 14;
	public static final int REQUEST_CODE_LOCAL = 19;
	public static final int REQUEST_CODE_FORWARD = 22;
	public static final int REQUEST_CODE_SELECT_VIDEO = 23;

	/**
	 * Result codes returned by ContextMenu. They are matched only under REQUEST_CODE_CONTEXT_MENU,
	 * so RESULT_CODE_FORWARD sharing the value 3 with that request code causes no clash.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;

	/**
	 * Values of the "chatType" extra. A missing extra means a single chat, and any value other
	 * than 1 or 2 falls into the chat-room branch of onCreate.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;

	/** The open chat screen, or null; other screens close it through these. */
	public static ChatActivity instance = null;
	/**
	 * Set and cleared together with instance.
	 */
	public static ChatActivity activityInstance = null;

	/** The peer user name, or the group id of a group chat. */
	public String chatUsername;
	/** Id of the voice message being played, or null. */
	public String playingMsgId;

	private int chatType;
	private EMConversation conversation;
	private ChatAdapter adapter;
	private ListView listView;
	private EditText messageEdit;
	private Button sendButton;
	private View morePanel;
	private View recordingHint;
	/**
	 * Non-null only between a successful start in startRecording and the next stopRecording;
	 * stopRecording treats null as "nothing is being recorded".
	 */
	private MediaRecorder recorder;
	private File voiceFile;
	/**
	 * The elapsedRealtime value at the moment the recorder started; stopRecording subtracts it to
	 * get the whole seconds sent as the voice length.
	 */
	private long recordStart;
	/** The message picked for forwarding while the contact picker is open. */
	private EMMessage forwardMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		instance = this;
		activityInstance = this;

		// Without the extra the screen behaves as a single chat, so callers that pass only
		// "userId" need nothing else.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView title = (TextView) findViewById(R.id.name);
		if (chatType == CHATTYPE_SINGLE) {
			chatUsername = getIntent().getStringExtra("userId");
			// The title is the followed user's nickname when one is stored and not empty;
			// otherwise it is the raw user id.
			Focus focus = new FocusDao(this).getFocusByPhone(chatUsername);
			title.setText(focus != null && !TextUtils.isEmpty(focus.getNickname())
					? focus.getNickname() : chatUsername);
		} else if (chatType == CHATTYPE_GROUP) {
			chatUsername = getIntent().getStringExtra("groupId");
			// A group that is not known locally still opens, with its id as the title; the details
			// button is shown only for group chats.
			EMGroup group = EMGroupManager.getInstance().getGroup(chatUsername);
			title.setText(group != null ? group.getGroupName() : chatUsername);
			findViewById(R.id.group_details).setVisibility(View.VISIBLE);
		} else {
			chatUsername = getIntent().getStringExtra("groupId");
			EMChatRoom room = EMChatManager.getInstance().getChatRoom(chatUsername);
			title.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName()
					: chatUsername);
		}

		// The conversation is keyed by the chat id. Resetting its unread count here marks it read
		// as soon as the chat opens.
		conversation = EMChatManager.getInstance().getConversation(chatUsername);
		conversation.resetUnreadMsgCount();

		listView = (ListView) findViewById(R.id.list);
		adapter = new ChatAdapter(this, chatUsername, chatType);
		listView.setAdapter(adapter);
		// Scrolls to the bottom row, where the newest message sits.
		listView.setSelection(adapter.getCount() - 1);

		messageEdit = (EditText) findViewById(R.id.et_sendmessage);
		sendButton = (Button) findViewById(R.id.btn_send);
		morePanel = findViewById(R.id.more);
		recordingHint = findViewById(R.id.recording_container);
		messageEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled only while the box holds text; onSend checks the
				// length again before sending.
				sendButton.setEnabled(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Starts disabled, because the watcher fires only when the text changes, not for the
		// initial empty text.
		sendButton.setEnabled(false);
		findViewById(R.id.btn_press_to_speak).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch event goes to onPressToSpeak, which decides whether to consume it.
				return onPressToSpeak(v, event);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Messages that came in while the screen was away.
		conversation.resetUnreadMsgCount();
		adapter.refresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// VoicePlayClickListener keeps the playing voice in static fields, so playback is stopped
		// here when the screen leaves the foreground.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.current != null) {
			VoicePlayClickListener.current.stopPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static fields are cleared only if they still point at this screen. A newer
		// ChatActivity, such as the one forward opens, may already have set them in its onCreate
		// before this onDestroy runs.
		if (instance == this) {
			instance = null;
			activityInstance = null;
		}
	}

	/** The send button. */
	public void onSend(View view) {
		String text = messageEdit.getText().toString();
		if (text.length() > 0) {
			sendText(text);
			// Clearing the box also disables the send button again through the text watcher.
			messageEdit.setText("");
		}
	}

	/** The group chat's details button: members, settings, leaving the group. */
	public void toGroupDetails(View view) {
		// The chat id is passed as "groupId", because in a group chat chatUsername holds the group
		// id.
		startActivity(new Intent(this, GroupDetailsActivity.class).putExtra("groupId", chatUsername));
	}

	/** The "+" button: shows or hides the picture / video buttons. */
	public void more(View view) {
		morePanel.setVisibility(morePanel.getVisibility() == View.VISIBLE ? View.GONE
				: View.VISIBLE);
	}

	/** Picks a picture from the gallery. */
	public void selectPicture(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// The gallery answers with a content or file URI under REQUEST_CODE_LOCAL, and
		// sendPicByUri turns it into a file path.
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}

	/** Picks a video from the video grid. */
	public void selectVideo(View view) {
		// The grid returns the chosen video's "path" and its duration "dur" in milliseconds.
		startActivityForResult(new Intent(this, ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
	}

	void sendText(String content) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		addAndSend(message);
	}

	void sendPicture(String filePath) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
		message.addBody(new ImageMessageBody(new File(filePath)));
		addAndSend(message);
	}

	void sendVoice(String filePath, int length) {
		// If the recording file does not exist, nothing is sent and no message is shown.
		if (!new File(filePath).exists()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		message.addBody(new VoiceMessageBody(new File(filePath), length));
		addAndSend(message);
	}

	void sendVideo(String filePath, String thumbPath, int length) {
		File videoFile = new File(filePath);
		if (!videoFile.exists()) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		// VideoMessageBody takes the file, the thumbnail path, the length in seconds and the file
		// size in bytes.
		message.addBody(new VideoMessageBody(videoFile, thumbPath, length, videoFile.length()));
		addAndSend(message);
	}

	/**
	 * Addresses the message to this chat, adds it to the conversation and shows it; the adapter
	 * sends it when it binds the new row.
	 */
	private void addAndSend(EMMessage message) {
		// The receiver is the chat id. Single chats keep the message's default chat type; groups
		// and chat rooms need their type set so the id is treated as a group or room.
		message.setReceipt(chatUsername);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		setUserAttributes(message);
		// The message is only added to the conversation here; per the comment above, the adapter
		// sends it when the refreshed list binds the new row.
		conversation.addMessage(message);
		adapter.refresh();
		listView.setSelection(adapter.getCount() - 1);
	}

	/** The sender's head and nickname go with each message for the receiver's conversation list. */
	private static void setUserAttributes(EMMessage message) {
		// Each attribute is set only when it is not empty, so a message may carry neither of them.
		User me = UserCenter.getIns().getUser();
		if (!TextUtils.isEmpty(me.getHeadimgurl())) {
			message.setAttribute("headUrl", me.getHeadimgurl());
		}
		if (!TextUtils.isEmpty(me.getNickname())) {
			message.setAttribute("userName", me.getNickname());
		}
	}

	/** Hold to record, release to send the voice message. */
	private boolean onPressToSpeak(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				startRecording();
				// Consuming ACTION_DOWN is what makes the later UP and CANCEL events reach this
				// listener.
				return true;
			case MotionEvent.ACTION_UP :
				v.setPressed(false);
				// Y is in the button's own coordinates, so releasing at or below its top edge
				// sends the voice. Sliding up and releasing at, say, y = -40 passes false, and the
				// recording is deleted.
				stopRecording(event.getY() >= 0);
				return true;
			case MotionEvent.ACTION_CANCEL :
				stopRecording(false);
				return true;
			default :
				return false;
		}
	}

	private void startRecording() {
		// Any voice message that is playing is stopped first, so playback and recording never
		// overlap.
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.current != null) {
			VoicePlayClickListener.current.stopPlayback();
		}
		File dir = new File(getFilesDir(), "voice");
		dir.mkdirs();
		// The file is named from the chat id and the current milliseconds; chat "u1" at time
		// 123456 gives voice/u1123456.amr under the app's files directory.
		voiceFile = new File(dir, chatUsername + System.currentTimeMillis() + ".amr");
		try {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// The AMR narrowband output format and encoder match the .amr file name.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(voiceFile.getAbsolutePath());
			// MediaRecorder must be set up in this order (source, format, encoder, output file,
			// prepare, start); a different order makes it throw.
			recorder.prepare();
			recorder.start();
			// Set only after start succeeds, so a failed start leaves no timing behind.
			recordStart = SystemClock.elapsedRealtime();
			recordingHint.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure the recorder is released and set to null, so stopRecording returns
			// early and nothing is sent. The hint stays hidden because it is shown only after
			// start succeeds.
			if (recorder != null) {
				recorder.release();
			}
			recorder = null;
		}
	}

	private void stopRecording(boolean send) {
		// The hint is hidden even when no recording is running.
		recordingHint.setVisibility(View.INVISIBLE);
		if (recorder == null) {
			return;
		}
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
			// example on a very quick tap. The file is then discarded without the "too short"
			// toast.
			recorder.stop();
		} catch (RuntimeException e) {
			send = false;
		}
		recorder.release();
		recorder = null;
		// Whole seconds, rounded down: 1.9 s gives 1 and is sent, while 0.8 s gives 0, so the file
		// is deleted and the "too short" toast is shown.
		int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
		if (send && seconds > 0) {
			sendVoice(voiceFile.getAbsolutePath(), seconds);
		} else {
			voiceFile.delete();
			if (send) {
				Toast.makeText(this, R.string.recording_too_short, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The context menu returns its own result codes instead of RESULT_OK, so it must be
		// handled before the RESULT_OK check below.
		if (requestCode == REQUEST_CODE_CONTEXT_MENU) {
			if (data == null) {
				return;
			}
			int position = data.getIntExtra("position", -1);
			EMMessage message = adapter.getItem(position);
			// A null item ends the handling, so nothing is copied, deleted or forwarded.
			if (message == null) {
				return;
			}
			switch (resultCode) {
				case RESULT_CODE_COPY :
					ClipboardManager clipboard = (ClipboardManager) getSystemService(
							Context.CLIPBOARD_SERVICE);
					// The cast holds because ContextMenu offers copy only in its text-message
					// layout.
					clipboard.setPrimaryClip(ClipData.newPlainText(null,
							((TextMessageBody) message.getBody()).getMessage()));
					break;
				case RESULT_CODE_DELETE :
					conversation.removeMessage(message.getMsgId());
					adapter.refresh();
					// Keeps the list near the deleted row; position 0 stays at 0.
					listView.setSelection(Math.max(0, position - 1));
					break;
				case RESULT_CODE_FORWARD :
					// The message is held in this field until the contact picker answers under
					// REQUEST_CODE_FORWARD.
					forwardMessage = message;
					startActivityForResult(new Intent(this, PickContactActivity.class),
							REQUEST_CODE_FORWARD);
					break;
				default :
					break;
			}
			return;
		}
		// All other requests act only on RESULT_OK; cancelled pickers and dialogs do nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_TEXT :
			case REQUEST_CODE_VOICE :
			case REQUEST_CODE_PICTURE :
			case REQUEST_CODE_LOCATION :
			case REQUEST_CODE_FILE :
			case REQUEST_CODE_VIDEO :
				resendMessage(data.getIntExtra("position", -1));
				break;
			case REQUEST_CODE_LOCAL :
				if (data != null && data.getData() != null) {
					sendPicByUri(data.getData());
				}
				break;
			case REQUEST_CODE_SELECT_VIDEO :
				String path = data.getStringExtra("path");
				int duration = data.getIntExtra("dur", 0);
				// The duration arrives in milliseconds and is sent in whole seconds: 12500 becomes
				// 12.
				sendVideo(path, saveVideoThumb(path), duration / 1000);
				break;
			case REQUEST_CODE_FORWARD :
				String username = data.getStringExtra("username");
				if (forwardMessage != null && username != null) {
					forward(forwardMessage, username);
					// Cleared after use so that a later contact pick cannot forward the same
					// message again.
					forwardMessage = null;
				}
				break;
			default :
				break;
		}
	}

	/** A failed message goes back to unsent; redrawing its row sends it again. */
	private void resendMessage(int position) {
		EMMessage message = adapter.getItem(position);
		if (message == null) {
			return;
		}
		// Putting the status back to CREATE is what makes the refreshed row send the message
		// again.
		message.status = EMMessage.Status.CREATE;
		adapter.refresh();
		listView.setSelection(position);
	}

	private void sendPicByUri(Uri uri) {
		String path = null;
		// A file URI already carries the path. A content URI is queried for the media DATA column,
		// and the first row's value is used as the path.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = getContentResolver().query(uri,
					new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		// If no path is found, or the file at that path is missing, a toast is shown and nothing
		// is sent.
		if (path == null || !new File(path).exists()) {
			Toast.makeText(this, R.string.cant_find_pictures, Toast.LENGTH_SHORT).show();
			return;
		}
		sendPicture(path);
	}

	/** Saves the first frame of the video as its thumbnail; returns its path. */
	private String saveVideoThumb(String videoPath) {
		// The thumbnail name comes from the current milliseconds in the app's files directory. The
		// path is returned whether or not the file was written, for example when no frame could be
		// read.
		File thumb = new File(getFilesDir(), "thvideo" + System.currentTimeMillis() + ".jpg");
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath,
				MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap != null) {
			try {
				FileOutputStream out = new FileOutputStream(thumb);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return thumb.getAbsolutePath();
	}

	/** Sends a copy of the message to the picked user and opens the chat with them. */
	private void forward(EMMessage source, String username) {
		// The new message copies the body by type from the source's local files; any other type
		// returns without sending anything.
		EMMessage message = EMMessage.createSendMessage(source.getType());
		switch (source.getType()) {
			case TXT :
				message.addBody(new TextMessageBody(((TextMessageBody) source.getBody()).getMessage()));
				break;
			case IMAGE :
				ImageMessageBody image = (ImageMessageBody) source.getBody();
				message.addBody(new ImageMessageBody(new File(image.getLocalUrl())));
				break;
			case VIDEO :
				VideoMessageBody video = (VideoMessageBody) source.getBody();
				message.addBody(new VideoMessageBody(new File(video.getLocalUrl()),
						video.getLocalThumb(), video.getLength(), video.getVideoFileLength()));
				break;
			case VOICE :
				VoiceMessageBody voice = (VoiceMessageBody) source.getBody();
				message.addBody(new VoiceMessageBody(new File(voice.getLocalUrl()), voice.getLength()));
				break;
			default :
				return;
		}
		// A forwarded message always goes as a single chat to the picked user. It is added to that
		// user's conversation, the chat with them is opened (where the adapter sends it), and this
		// screen is closed.
		message.setReceipt(username);
		setUserAttributes(message);
		EMChatManager.getInstance().getConversation(username).addMessage(message);
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", username);
		startActivity(intent);
		finish();
	}
}
