/*
 * Drives ChatActivity under Robolectric against BackendServer and the EMChatManager chat layer,
 * with two fresh accounts per test. setUp registers both users, gives the own account a photo,
 * logs in and stores the other user as a FocusDao row so the chat can resolve them. Tests send as
 * the other user, or read what that user received, by switching the chat manager's login and then
 * logging back in as me before touching the activity. Rows are read through row(), which idles the
 * main looper and forces a layout so the ListView has bound children. settle waits for pending
 * requests after each test.
 */
package com.weldanix.app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.weldanix.app.R;
import com.weldanix.app.TestSupport;
import com.weldanix.app.friend.OtherHomepageActivity;
import com.weldanix.app.friend.db.FocusDao;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.msg.chat.activity.AlertDialog;
import com.weldanix.app.msg.chat.activity.ChatActivity;
import com.weldanix.app.msg.chat.activity.ContextMenu;
import com.weldanix.app.msg.chat.activity.GroupDetailsActivity;
import com.weldanix.app.msg.chat.activity.PickContactActivity;
import com.weldanix.app.msg.chat.activity.ShowBigImage;
import com.weldanix.app.msg.chat.adapter.VoicePlayClickListener;
import com.weldanix.app.net.GsonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import server.BackendServer;

/** The chat screen: opening a chat, sending and receiving, resend, media, context menu, avatars. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
	/**
	 * Seeded from nanoTime modulo 100000 so the sequence starts at a different point on each run;
	 * each setUp increments it once. With a seed of 4321 the first test gets n = 4322, and stays
	 * within the seven digits that %07d pads to.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger((int) (System.nanoTime() % 100000));
	/**
	 * Written both as the own account's photo and as the picked picture file, so the same bytes
	 * travel through upload, message body and full-size display.
	 */
	private static final byte[] PNG = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H',
			'D', 'R', 0, 0, 0, 1, 0, 0, 0, 1, 8, 6, 0, 0, 0, 31, 21, (byte) 0xc4, (byte) 0x89, 0, 0, 0,
			13, 'I', 'D', 'A', 'T', 120, (byte) 0x9c, 99, (byte) 0xf8, (byte) 0xcf, (byte) 0xc0,
			(byte) 0xf0, 31, 0, 5, 0, 1, (byte) 0xff, (byte) 0x89, (byte) 0x99, 61, 29, 0, 0, 0, 0,
			'I', 'E', 'N', 'D', (byte) 0xae, 66, 96, (byte) 0x82};

	/**
	 * Application context used for intents, the cache directory and FocusDao.
	 */
	private Context app;
	/**
	 * The phone numbers double as chat login names and conversation keys. The regids are what
	 * addUser returned, and they are what homepage intents carry.
	 */
	private String me;
	private String myRegid;
	private String other;
	private String otherRegid;

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
		app = RuntimeEnvironment.getApplication();
		// One n feeds both numbers, so the two users differ only in their prefix. For n = 4322, me
		// is 13800004322 and other is 13900004322. The forward test relies on this to derive a
		// third number by swapping the prefix.
		int n = SEQ.incrementAndGet();
		me = String.format("1380%07d", n);
		other = String.format("1390%07d", n);
		// addUser takes the phone and password, then alternating field name and value pairs. The
		// other user gets only a nickname, while the own account also gets sex and age.
		otherRegid = BackendServer.addUser(other, "pw", "nickname", "小红");
		myRegid = BackendServer.addUser(me, "pw", "nickname", "阿明", "sex", "1", "age", "25");
		BackendServer.addPhoto(myRegid, PNG, true);
		TestSupport.logIn(me, "pw");
		// The other user is among the friends the app keeps (rows of /app/relation.app).
		new FocusDao(app).add(GsonHolder.getGson().fromJson("{\"regid\":\"" + otherRegid
				+ "\",\"nickname\":\"小红\",\"phone\":\"" + other + "\",\"type\":1}", Focus.class));
	}

	/** The own avatar's requests answer in this test, not in the next one's login. */
	@After
	public void settle() throws Exception {
		TestSupport.awaitRequests();
	}

	/** The other user sends a message on the chat stand-in, then the stand-in is back on me. */
	private EMMessage sendAsOther(EMMessage.Type type, MessageBody body, String to, boolean group) {
		// Logging in as the other user makes them the sender. The null argument is the send
		// callback, so the send's outcome is not observed here.
		EMChatManager.getInstance().login(other, "pw", null);
		EMMessage message = EMMessage.createSendMessage(type);
		message.addBody(body);
		// The receipt is a user id for a single chat, or a group id when group is true.
		message.setReceipt(to);
		if (group) {
			// Without the GroupChat type the group id would be taken as a single-chat receiver.
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		EMChatManager.getInstance().sendMessage(message, null);
		// Restores me as the logged-in user, because callers continue with the activity. The
		// returned message lets callers compare its msgId.
		EMChatManager.getInstance().login(me, "pw", null);
		return message;
	}

	/**
	 * setup() takes the activity through create, start, resume and visible. Returning the
	 * controller lets tests pause and resume it so it reloads the conversation.
	 */
	private ActivityController<ChatActivity> openChat(Intent intent) {
		return Robolectric.buildActivity(ChatActivity.class, intent).setup();
	}

	/**
	 * A single chat needs only the userId extra. A group chat instead passes chatType 2 and a
	 * groupId.
	 */
	private Intent chatWith(String userId) {
		return new Intent(app, ChatActivity.class).putExtra("userId", userId);
	}

	/** The row of the message at position, after the list has laid out (and bound) its rows. */
	private static View row(Activity chat, int position) {
		ListView list = (ListView) chat.findViewById(R.id.list);
		// Each pass runs posted main-thread work, such as an adapter refresh, and then lays the
		// list out at a fixed 1080x1920 so it creates child views. Repeating the pass lets work
		// posted during one layout be laid out by the next.
		for (int i = 0; i < 3; i++) {
			ShadowLooper.idleMainLooper();
			list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 1080, 1920);
		}
		// Child views are indexed from the first visible row, so subtracting maps an adapter
		// position to a child index. getChildAt gives null for a position that is not on screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static int rowCount(Activity chat) {
		// Called only for its idle-and-layout side effect, so pending changes reach the adapter;
		// the view it returns, null when the list is empty, is ignored.
		row(chat, 0);
		return ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount();
	}

	private File file(String name, byte[] content) throws Exception {
		// Lives in the app's cache directory; a second call with the same name overwrites the
		// earlier content.
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		return file;
	}

	/**
	 * A group chat (chatType 2, groupId) shows the group's name and its members' messages,
	 * and its details button opens the group's details.
	 */
	@Test
	public void groupChatShowsGroupNameAndMembersMessages() throws Exception {
		// The group is created while logged in as the other user, with me among the listed
		// members, so both can post to it.
		EMChatManager.getInstance().login(other, "pw", null);
		EMGroup group = EMGroupManager.getInstance().createPrivateGroup("周末爬山", "", new String[]{me},
				true, 200);
		// Must log back in as me first, because sendAsOther itself switches to the other user and
		// then back to me.
		EMChatManager.getInstance().login(me, "pw", null);
		sendAsOther(EMMessage.Type.TXT, new TextMessageBody("几点集合？"), group.getGroupId(), true);

		ChatActivity chat = openChat(new Intent(app, ChatActivity.class).putExtra("chatType", 2)
				.putExtra("groupId", group.getGroupId())).get();

		assertEquals("周末爬山", ((TextView) chat.findViewById(R.id.name)).getText().toString());
		View row = row(chat, 0);
		assertEquals("几点集合？", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		// The sender line shows the sender's nickname, not their login number.
		assertEquals("小红", ((TextView) row.findViewById(R.id.tv_userid)).getText().toString());

		// The details button passes the same groupId on to GroupDetailsActivity.
		chat.findViewById(R.id.group_details).performClick();
		Intent details = shadowOf(chat).getNextStartedActivity();
		assertEquals(GroupDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(group.getGroupId(), details.getStringExtra("groupId"));
	}

	/** Typed text is sent to the other user, whose answer shows in the chat. */
	@Test
	public void sentTextReachesTheOtherUserAndTheAnswerShows() throws Exception {
		ActivityController<ChatActivity> controller = openChat(chatWith(other));
		ChatActivity chat = controller.get();
		assertEquals("小红", ((TextView) chat.findViewById(R.id.name)).getText().toString());

		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好");
		chat.findViewById(R.id.btn_send).performClick();
		View row = row(chat, 0);
		assertEquals("你好", ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString());
		// Both the fail mark and the progress bar being gone means the send finished while row()
		// idled the looper.
		assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.pb_sending).getVisibility());

		EMChatManager.getInstance().login(other, "pw", null);
		// On the other side the conversation is keyed by my login, and it counts one unread
		// message because the other user has not opened it.
		EMConversation received = EMChatManager.getInstance().getConversation(me);
		assertEquals("你好", ((TextMessageBody) received.getLastMessage().getBody()).getMessage());
		assertEquals(1, received.getUnreadMsgCount());
		EMChatManager.getInstance().login(me, "pw", null);

		sendAsOther(EMMessage.Type.TXT, new TextMessageBody("你好呀"), me, false);
		// The incoming reply is not on screen until the activity reloads, so the test cycles pause
		// and resume before counting rows.
		controller.pause().resume();
		assertEquals(2, rowCount(chat));
		// The reply follows my own message, so it is at position 1.
		assertEquals("你好呀", ((TextView) row(chat, 1).findViewById(R.id.tv_chatcontent)).getText()
				.toString());
	}

	/** A send that fails shows the fail mark; resend (after the alert) sends it again. */
	@Test
	public void failedSendIsResentFromTheAlert() throws Exception {
		ChatActivity chat = openChat(chatWith(other)).get();
		// Reporting a connection conflict makes the next send fail, which produces the fail mark
		// on the row.
		EMChatManager.getInstance().notifyDisconnected(EMError.CONNECTION_CONFLICT);
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("在吗");
		chat.findViewById(R.id.btn_send).performClick();
		View failIcon = row(chat, 0).findViewById(R.id.msg_status);
		assertEquals(View.VISIBLE, failIcon.getVisibility());

		// Logging in again restores the connection so that the resend can succeed.
		EMChatManager.getInstance().login(me, "pw", null);
		failIcon.performClick();
		// The confirmation is an activity, not a dialog. The test launches it, taps OK and hands
		// its result back with receiveResult, since Robolectric does not return results on its
		// own.
		Intent ask = shadowOf(chat).getNextStartedActivity();
		assertEquals(AlertDialog.class.getName(), ask.getComponent().getClassName());
		AlertDialog alert = TestSupport.launch(AlertDialog.class, ask);
		alert.findViewById(R.id.btn_ok).performClick();
		shadowOf(chat).receiveResult(ask, shadowOf(alert).getResultCode(), shadowOf(alert).getResultIntent());

		// The row is fetched again after the resend, because the list rebinds its rows.
		assertEquals(View.GONE, row(chat, 0).findViewById(R.id.msg_status).getVisibility());
		EMChatManager.getInstance().login(other, "pw", null);
		EMMessage received = EMChatManager.getInstance().getConversation(me).getLastMessage();
		assertEquals("在吗", ((TextMessageBody) received.getBody()).getMessage());
		EMChatManager.getInstance().login(me, "pw", null);
	}

	/** A picked picture is sent; tapping it opens it full size. */
	@Test
	public void pictureIsSentAndOpensBigImage() throws Exception {
		File picture = file("sea.png", PNG);
		ChatActivity chat = openChat(chatWith(other)).get();
		// The picture button sits in the extras panel that btn_more reveals, so that click must
		// come first.
		chat.findViewById(R.id.btn_more).performClick();
		chat.findViewById(R.id.btn_picture).performClick();
		Intent pick = shadowOf(chat).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries the file's Uri as data, the way a gallery answer would.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		View row = row(chat, 0);
		// A hidden percentage and fail mark mean the upload finished.
		assertEquals(View.GONE, row.findViewById(R.id.percentage).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.msg_status).getVisibility());
		EMChatManager.getInstance().login(other, "pw", null);
		EMMessage received = EMChatManager.getInstance().getConversation(me).getLastMessage();
		assertEquals(EMMessage.Type.IMAGE, received.getType());
		// The image body keeps the picked file's absolute path as its local URL, so the file Uri
		// was turned back into a path.
		assertEquals(picture.getAbsolutePath(), ((ImageMessageBody) received.getBody()).getLocalUrl());
		EMChatManager.getInstance().login(me, "pw", null);

		row.findViewById(R.id.iv_content).performClick();
		Intent big = shadowOf(chat).getNextStartedActivity();
		assertEquals(ShowBigImage.class.getName(), big.getComponent().getClassName());
		// ShowBigImage gets the same file Uri in its uri extra; launching it must decode the file
		// into a drawable.
		assertEquals(Uri.fromFile(picture), big.getParcelableExtra("uri"));
		ShowBigImage shown = TestSupport.launch(ShowBigImage.class, big);
		assertNotNull(((android.widget.ImageView) shown.findViewById(R.id.image)).getDrawable());
	}

	/** A received voice message plays on a tap and is then marked listened. */
	@Test
	public void receivedVoicePlaysAndIsMarkedListened() throws Exception {
		File voice = file("hello.amr", new byte[]{'#', '!', 'A', 'M', 'R', 10, 0, 0});
		// ShadowMediaPlayer decodes nothing, so the file's data source is registered with a 2000
		// ms duration and zero preparation delay. Without this the player could not prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getAbsolutePath()),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
		// The body's length of 2 is what the row shows in tv_length.
		EMMessage sent = sendAsOther(EMMessage.Type.VOICE, new VoiceMessageBody(voice, 2), me, false);

		ActivityController<ChatActivity> controller = openChat(chatWith(other));
		ChatActivity chat = controller.get();
		View row = row(chat, 0);
		assertEquals("2\"", ((TextView) row.findViewById(R.id.tv_length)).getText().toString());
		// The unread dot shows until the voice is first played.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());

		row.findViewById(R.id.iv_content).performClick();
		// isPlaying is a static field, so it holds across activities until playback stops; the
		// pause below must clear it.
		assertTrue(VoicePlayClickListener.isPlaying);
		assertEquals(sent.getMsgId(), chat.playingMsgId);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.iv_unread_voice).getVisibility());
		// Logged in as me, so the conversation is keyed by the other user.
		EMMessage received = EMChatManager.getInstance().getConversation(other).getLastMessage();
		assertTrue(received.isListened());

		// Pausing the activity stops playback and clears playingMsgId.
		controller.pause();
		assertFalse(VoicePlayClickListener.isPlaying);
		assertNull(chat.playingMsgId);
	}

	/** Opens the long-press menu of the text at position and taps one of its entries. */
	private static Intent chooseFromMenu(ChatActivity chat, int position, int entry) {
		// A long press on the text starts ContextMenu as an activity. The helper launches it, taps
		// the entry and feeds its result back to the chat.
		row(chat, position).findViewById(R.id.tv_chatcontent).performLongClick();
		Intent menu = shadowOf(chat).getNextStartedActivity();
		assertEquals(ContextMenu.class.getName(), menu.getComponent().getClassName());
		ContextMenu contextMenu = TestSupport.launch(ContextMenu.class, menu);
		contextMenu.findViewById(entry).performClick();
		shadowOf(chat).receiveResult(menu, shadowOf(contextMenu).getResultCode(),
				shadowOf(contextMenu).getResultIntent());
		// Returns what the chat started in response. This is null for entries that start nothing,
		// such as copy and delete.
		return shadowOf(chat).getNextStartedActivity();
	}

	/** The long-press menu copies a text, forwards it to a picked contact, deletes it. */
	@Test
	public void contextMenuCopiesForwardsAndDeletes() throws Exception {
		sendAsOther(EMMessage.Type.TXT, new TextMessageBody("明天见"), me, false);
		ActivityController<ChatActivity> controller = openChat(chatWith(other));
		ChatActivity chat = controller.get();

		chooseFromMenu(chat, 0, R.id.copy);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the message text as the first item of the primary clip.
		assertEquals("明天见", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		chooseFromMenu(chat, 0, R.id.delete);
		// Delete removes the message from both the list and the stored conversation.
		assertEquals(0, rowCount(chat));
		assertEquals(0, EMChatManager.getInstance().getConversation(other).getMsgCount());

		sendAsOther(EMMessage.Type.TXT, new TextMessageBody("转给阿华"), me, false);
		controller.pause().resume();
		Intent pick = chooseFromMenu(chat, 0, R.id.forward);
		assertEquals(PickContactActivity.class.getName(), pick.getComponent().getClassName());
		// Keeps the shared n but swaps the prefix, so other = 13900004322 gives third =
		// 13700004322.
		String third = "1370" + other.substring(4);
		// PickContactActivity answers with the picked login under the username extra.
		shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("username", third));
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(third, opened.getStringExtra("userId"));
		// The new chat is launched and its list laid out before the third user's conversation is
		// checked for the forwarded text.
		row(TestSupport.launch(ChatActivity.class, opened), 0);
		EMChatManager.getInstance().login(third, "pw", null);
		EMMessage forwarded = EMChatManager.getInstance().getConversation(me).getLastMessage();
		assertEquals("转给阿华", ((TextMessageBody) forwarded.getBody()).getMessage());
		EMChatManager.getInstance().login(me, "pw", null);
	}

	/** The other user's avatar opens their homepage, my own avatar mine (mark true). */
	@Test
	public void avatarsOpenHomepages() throws Exception {
		// The other user's message is sent before mine, so row 0 is theirs and row 1 is mine.
		sendAsOther(EMMessage.Type.TXT, new TextMessageBody("嗨"), me, false);
		ChatActivity chat = openChat(chatWith(other)).get();
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("嗨嗨");
		chat.findViewById(R.id.btn_send).performClick();

		row(chat, 0).findViewById(R.id.iv_userhead).performClick();
		Intent theirs = shadowOf(chat).getNextStartedActivity();
		assertEquals(OtherHomepageActivity.class.getName(), theirs.getComponent().getClassName());
		assertEquals(otherRegid, theirs.getStringExtra("toUserRegid"));
		// Both avatars open OtherHomepageActivity with the mark flag set; only the regid tells the
		// two apart.
		assertTrue(theirs.getBooleanExtra("mark", false));

		row(chat, 1).findViewById(R.id.iv_userhead).performClick();
		Intent mine = shadowOf(chat).getNextStartedActivity();
		assertEquals(OtherHomepageActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(myRegid, mine.getStringExtra("toUserRegid"));
		assertTrue(mine.getBooleanExtra("mark", false));
	}
}
