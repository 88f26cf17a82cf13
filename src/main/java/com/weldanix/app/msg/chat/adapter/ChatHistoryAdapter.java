/*
 * Backs the conversation list screen: each row shows a conversation's name, avatar, unread count,
 * a one-line digest of its last message, its time and a failed-send marker. Group rows get an
 * avatar composed on a GroupAvatarThread. It takes member head images, fits them to cells read
 * from properties and draws them onto a 200x200 bitmap, which is handed back through the handler
 * and written to a PNG file. ConversationFilter searches a snapshot list, allConversations, and
 * swaps the matches into the adapter's backing list. The notifyDataSetChanged override refreshes
 * that snapshot only while no search is active, with isFiltering carrying that state between the
 * two.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.weldanix.app.App;
import com.weldanix.app.R;
import com.weldanix.app.config.AppConstants;
import com.weldanix.app.friend.domain.Focus;
import com.weldanix.app.friend.focus.FocusDao;
import com.weldanix.app.msg.chat.utils.DateUtils;
import com.weldanix.app.msg.chat.utils.LogUtils;
import com.weldanix.app.msg.chat.utils.PropertiesUtils;
import com.weldanix.app.msg.chat.utils.SmileUtils;
import com.weldanix.app.msg.chat.widget.ChatGroupImageView;
import com.weldanix.app.net.ApiClient;
import com.weldanix.app.net.ImageDownloader;
import com.weldanix.app.net.ViewRequest;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;
import com.weldanix.app.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public final class ChatHistoryAdapter extends ArrayAdapter<EMConversation> {

	private LayoutInflater inflater;
	/**
	 * The same list object handed to ArrayAdapter, so clearing and refilling it in publishResults
	 * changes what getItem and getCount return.
	 */
	private List<EMConversation> conversations;
	/**
	 * A copy of the full list: searches read from it, and notifyDataSetChanged refills it from
	 * conversations whenever isFiltering is false.
	 */
	private List<EMConversation> allConversations;
	private Context context;
	/**
	 * True while a non-empty constraint is applied; publishResults sets it before it notifies.
	 */
	private boolean isFiltering;

	FocusDao friendManager;
	/**
	 * Result of the most recent FocusDao lookup made by getView, shared across rows and calls;
	 * later in the same getView call it supplies the target regid for the statistics posts.
	 */
	Focus lastFocus;

	public ChatHistoryAdapter(Context context, List<EMConversation> objects) {
		super(context, 1, objects);
		conversations = objects;
		friendManager = new FocusDao(context);
		allConversations = new ArrayList<EMConversation>();
		allConversations.addAll(objects);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_chat_history, null);
		}

		// Rows are recycled, so each bound view keeps the previous conversation's value unless
		// this call sets it again; the holder is built only on a view's first bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			holder.unreadView = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.messageView = (TextView) convertView.findViewById(R.id.message);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.avatarView = (ChatGroupImageView) convertView.findViewById(R.id.avatar);
			holder.stateView   = convertView.findViewById(R.id.msg_state);
			holder.itemLayout =(RelativeLayout)convertView.findViewById(R.id.list_item_layout);
			FontUtils.setTextFont(context, holder.nameView, holder.unreadView, holder.messageView, holder.timeView);
			convertView.setTag(holder);
		}

		// Set on every bind rather than in the holder block, so recycled rows get it too.
		holder.itemLayout.setBackgroundResource(R.drawable.item_edit_layout_background);
		
		// 获取与此用户/群组的会话
		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();

		if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
			holder.avatarView.setVisibility(View.VISIBLE);
			// 群聊消息，显示群聊头像
			final EMGroup group = EMGroupManager.getInstance().getGroup(username);
			if (group != null) {
				// Member ids are compared with the logged-in user's name and looked up in FocusDao
				// as phone numbers.
				List<String> phones = group.getMembers();
				Log.e("haha", "hehe = " + phones.size());
				if (!phones.isEmpty()) {
					ArrayList<String> urlList = new ArrayList<String>();
					ArrayList<String> nickList = new ArrayList<String>();
					// Example: members A (self), B (known friend) and C (unknown) give urlList
					// with B's head image and nickList with A and B; C is dropped from both.
					for (String phone : phones) {
						if (phone.equals(App.getInstance().getUserName())){
							nickList.add(phone);
							continue;
						}
						lastFocus = friendManager.findByPhone(phone);
						if (lastFocus != null) {
							urlList.add(lastFocus.getHeadImage());
							nickList.add(phone);
						}
					}
					
					// With at least one friend image the composed avatar is loaded, only when
					// online; with none, the current user's own head image is shown.
					if(!urlList.isEmpty()){
						if (com.easemob.util.NetUtils.hasNetwork(context)) {
							loadGroupAvatar(holder.avatarView, urlList, group.getGroupId());
						}
					}else{
						ImageLoader.getInstance().displayImage(UserManager.getInstance().getUser().getHeadimgurl(), holder.avatarView, ImageLoaderHelper.buildOptions());
					}

				}else{
					// An empty member list starts a background GroupMembersTask, given this
					// adapter and the row's holder, when online.
					if (com.easemob.util.NetUtils.hasNetwork(context)) {
						new Thread(new GroupMembersTask(this, group, holder)).start();
					}
				}
			}
			
			holder.nameView.setText(group != null ? group.getGroupName() : username);
		} else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
			holder.avatarView.setImageResource(R.drawable.group_icon);
			EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
			holder.nameView.setText(room != null && !TextUtils.isEmpty(room.getName()) ? room.getName() : username);
		} else {
			holder.avatarView.setVisibility(View.VISIBLE);
			// A known friend supplies the head image and nickname; otherwise the raw id is shown,
			// the avatar is cleared, and when online a ViewRequest with NicknameLoadCallback is
			// given both views.
			lastFocus = friendManager.findByPhone(username);
			if (lastFocus != null) {
				ImageLoader.getInstance().displayImage(friendManager.findByPhone(username).getHeadImage(), holder.avatarView, ImageLoaderHelper.buildOptions());
				String nick = friendManager.findByPhone(username).getNickname();
				holder.nameView.setText(nick);
			} else {
				holder.nameView.setText(username);
				holder.avatarView.setImageDrawable(null);
				if (com.easemob.util.NetUtils.hasNetwork(context)) {
					new ViewRequest(username, new NicknameLoadCallback(this, username), holder.avatarView, holder.nameView);
				}
			}

		}

		// INVISIBLE rather than GONE keeps the badge's layout space, so the row does not shift.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			holder.unreadView.setText(String.valueOf(conversation.getUnreadMsgCount()));
			holder.unreadView.setVisibility(View.VISIBLE);
		} else {
			holder.unreadView.setVisibility(View.INVISIBLE);
		}

		// Rows for conversations with no messages leave the message, time and state views as the
		// recycled view had them.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			Context smileContext = getContext();
			Context resContext = getContext();
			String digest;
			switch (lastMessage.getType()) {
			case LOCATION: // 位置消息
				// A received location formats the location_recv string with the sender's friend
				// nickname, or with the raw sender id when the sender is not a friend.
				if (lastMessage.direct == EMMessage.Direct.RECEIVE) {
					digest = getResourceString(resContext, R.string.location_recv);
					Focus sender = friendManager.findByPhone(lastMessage.getFrom());
					digest = String.format(digest, sender != null ? sender.getNickname() : lastMessage.getFrom());
				} else {
					digest = getResourceString(resContext, R.string.location_prefix);
				}
				break;
			case IMAGE: // 图片消息
				lastMessage.getBody();
				digest = getResourceString(resContext, R.string.picture);
				break;
			case VOICE: // 语音消息
				digest = getResourceString(resContext, R.string.voice);
				break;
			case VIDEO: // 视频消息
				digest = getResourceString(resContext, R.string.video);
				break;
			case TXT: // 文本消息
				// Messages with the is_voice_call attribute show the voice_call label followed by
				// the body text.
				if (!lastMessage.getBooleanAttribute("is_voice_call", false)) {
					TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
					digest = txtBody.getMessage();
					String msg = txtBody.getMessage();
					// Invitation notices begin with the inviter's phone and a space. The first
					// token is looked up: a friend gives the nickname joined to the second token,
					// otherwise a fixed invitation sentence is shown.
					if(msg.contains("邀请你加入了群聊")){
						String[] msgArr = msg.split(" ");
						Focus focus = friendManager.findByPhone(msgArr[0]);
						if(null == focus){
							digest = "你被邀请加入群聊";
						}else{
							digest = focus.getNickname()  + " " + msgArr[1];
						}
					}
				} else {
					TextMessageBody txtBody = (TextMessageBody) lastMessage.getBody();
					digest = getResourceString(resContext, R.string.voice_call) + txtBody.getMessage();
				}
				break;
			case FILE: // 普通文件消息
				digest = getResourceString(resContext, R.string.file);
				break;
			default:
				com.easemob.util.EMLog.e("ChatAllHistoryAdapter", "unknow type");
				digest = "";
				break;
			}

			// The SPANNABLE buffer type keeps any spans in the text SmileUtils returns.
			holder.messageView.setText(SmileUtils.getSmiledText(smileContext, digest), TextView.BufferType.SPANNABLE);
			holder.timeView.setText(DateUtils.formatTime(new Date(lastMessage.getMsgTime())));
			// The failure marker shows only when the last message was sent by this user and its
			// status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				holder.stateView.setVisibility(View.VISIBLE);
			} else {
				holder.stateView.setVisibility(View.GONE);
			}
			// In one-to-one chats a received last message may carry headUrl and userName
			// attributes; when non-empty they override the avatar and name set above. A missing
			// attribute throws EaseMobException, which is logged and leaves the value null.
			if (lastMessage.direct == EMMessage.Direct.RECEIVE
					&& conversation.getType() == EMConversation.EMConversationType.Chat) {
				String url=null;
				try {
					url = lastMessage.getStringAttribute("headUrl");
				} catch (com.easemob.exceptions.EaseMobException e1) {
					e1.printStackTrace();
				}
				if(url!=null&&!url.isEmpty()){
					ImageLoader.getInstance().displayImage(url, holder.avatarView);
				}
				String userName = null;
				try {
					userName = lastMessage.getStringAttribute("userName");
				} catch (com.easemob.exceptions.EaseMobException e) {
					e.printStackTrace();
				}
				if(userName!=null&&!userName.isEmpty()){
					holder.nameView.setText(userName);
				}
			}
			
			//如果是兼职，判断是否需要回复率统计
			if(UserManager.getInstance().getUser().isJianZhi()){
				// num starts at 1 and counts received messages, so it equals the received count
				// plus one. Example: 9 received gives 10 and posts to fusionnumber, 29 received
				// gives 30 and posts nothing, and 99 received gives 100 and posts to converrate.
				List<EMMessage> aList = conversation.getAllMessages();
				int num = 1;
				String from = null;
				for(int i=0;i<aList.size();i++){
					EMMessage message = aList.get(i);
					if(message.direct == EMMessage.Direct.RECEIVE){
						num++;
						if(from == null){
							from = message.getFrom();
						}
					}
				}
				// With no friend record there is no target regid, so the row returns before any
				// request. For a group, lastFocus is the last non-self member found; in a ChatRoom
				// row this call made no lookup, so it holds a value from an earlier call.
				if(lastFocus == null){
					return convertView;
				}
				if(num >= 10 && num < 30  ){
					//统计回复率
					ApiClient apiClient = ApiClient.getInstance();
					String phoneStr = UserManager.getInstance().getUser().getRegid();
					String phoneToStr = lastFocus.getRegid();
					MessageRefreshCallback callback = new MessageRefreshCallback(this);
					// ApiClient is a shared instance whose httpparams field is replaced before
					// each post, built from commonParams plus the sender and receiver regids.
					apiClient.httpparams = new net.tsz.afinal.http.AjaxParams(ApiClient.commonParams);
					apiClient.httpparams.put("regid", phoneStr);
					apiClient.httpparams.put("toregid", phoneToStr);
					apiClient.postRequest("/app/fusionnumber.app", apiClient.httpparams, callback);
				}else if(num >= 100){
					//统计回复率
					ApiClient apiClient = ApiClient.getInstance();
					String phoneStr = UserManager.getInstance().getUser().getRegid();
					String phoneToStr = lastFocus.getRegid();
					MessageRetryCallback callback = new MessageRetryCallback(this);
					apiClient.httpparams = new net.tsz.afinal.http.AjaxParams(ApiClient.commonParams);
					apiClient.httpparams.put("regid", phoneStr);
					apiClient.httpparams.put("toregid", phoneToStr);
					apiClient.postRequest("/app/converrate.app", apiClient.httpparams, callback);
				}
			}
		}
		return convertView;
	}

	 /**
	  * Keyed by group id: the URL list a cached avatar was built from, and the composed bitmap;
	  * loadGroupAvatar reads both to skip recomposition.
	  */
	 HashMap<String,ArrayList<String>> groupAvatarCache= new HashMap<String, ArrayList<String>>();
	 HashMap<String,Bitmap> avatarBitmapCache=new HashMap<String, Bitmap>();
	 /**
	  * Reuses the cached bitmap when the cached URL list has the same size as urlList and every
	  * cached URL appears somewhere in urlList; a null urlList also counts as a match. Example:
	  * cached [a,b] against [b,a] matches, and against [a,c] does not. On a miss, or when no
	  * bitmap is cached, a new GroupAvatarThread composes one.
	  */
	 final void loadGroupAvatar(View convertView,ArrayList<String> urlList,String groupId) {
		 boolean isTheSame=false;
		ChatGroupImageView groupImageView = (ChatGroupImageView) convertView;
		 if(groupAvatarCache.containsKey(groupId)){//已经缓存了群头像
			 ArrayList<String> list2 = groupAvatarCache.get(groupId);
			if(list2!=null){
				if(urlList==null){
					isTheSame=true;
				}else if(list2.size()==urlList.size()){
						isTheSame=true;
						for(int k=0;k<list2.size();k++){
							boolean isSame=false;
								for(int j=0;j<urlList.size();j++){
							if(list2.get(k).equals(urlList.get(j))){
								isSame=true;
								break;
							}
							}
							if(!isSame){
								isTheSame=false;
								break;
							}
				}
			}
		}
		 if(isTheSame==true){//头像和原缓存的一致，返回缓存头像
			Bitmap bitmap = avatarBitmapCache.get(groupId);
			if(bitmap!=null){
				groupImageView.setImageBitmap(bitmap);
				return ;
			}
		 }
		 }
		
		GroupAvatarThread groupAvatarThread = new GroupAvatarThread(groupImageView, urlList, groupId);
		groupAvatarThread.start();
		
	}
	
	/**
	 * Created with the adapter; GroupAvatarThread posts its GroupAvatarUpdater through it rather
	 * than touching views from the worker thread.
	 */
	Handler handler=new TransferHandler(this);

	/**
	 * Builds one group avatar off the UI thread: it downloads up to eight member images, adds a
	 * default head as the last piece, and composes once every piece is in.
	 */
	final class GroupAvatarThread extends Thread{
		private List<BitmapPiece> cells;
		List<Bitmap> pieces = new ArrayList<Bitmap>();
		/**
		 * Counts pieces added to pieces; composeAndSave compares it with count.
		 */
		int loadedCount = 0;
		Bitmap currentPiece = null;
		ChatGroupImageView imageView;
		ArrayList<String> urls;
		String groupId;
		final ChatHistoryAdapter owner = ChatHistoryAdapter.this;
		
		public GroupAvatarThread(ChatGroupImageView imageView, ArrayList<String> urls, String groupId){
			this.imageView = imageView;
			this.urls = urls;
			this.groupId = groupId;
		}
		
		@Override
		public void run() {
			//1 获取头像
			int count = 1;  //需要下载的图像个数
			// count is the number of cells, one per URL plus one for the default head, capped at
			// 9. Example: 3 URLs give 4 cells, and 12 URLs give 9, so only the first 8 URLs are
			// used.
			if(urls.size() >= 9){
				count = 9;
			}else{
				count = urls.size()+1;
			}
			
			//获取切割结构
			List<BitmapPiece> cutbitmaps = new LinkedList<BitmapPiece>();
			
				
			// The layout is read from properties under the count as text, as x,y,width,height
			// blocks separated by semicolons; each block becomes one BitmapPiece, in order.
			String csvString1 = PropertiesUtils.getValue(context, String.valueOf(count));
			LogUtils.log("value=>" + csvString1);
			
		
			String valueString = csvString1;
			String[] blockValues = valueString.split(";");
			for (String blockValue : blockValues) {
				String[] values = blockValue.split(",");
				BitmapPiece bitmapCell = null;
				for (int i = 0; i < values.length; i++) {
					bitmapCell = new BitmapPiece();
					bitmapCell.positionX = Float.valueOf(values[0]);
					bitmapCell.positionY = Float.valueOf(values[1]);
					bitmapCell.cellWidth = Float.valueOf(values[2]);
					bitmapCell.cellHeight = Float.valueOf(values[3]);
				}
				cutbitmaps.add(bitmapCell);
			}
			
			
			
			cells = cutbitmaps;
			
			//加载头像列表 当列表数量不够 用默认控制
			for(int i=0; i < count; i++){
				// The last cell gets the default head, loaded asynchronously through
				// DefaultHeadLoadListener at the cell width. The other cells are downloaded
				// synchronously on this thread and center-cropped to a square of the cell width.
				if(i == count-1){
					int size = (int) cells.get(i).cellWidth;
					ImageLoader loader = ImageLoader.getInstance();
					String headUrl = AppConstants.getHead();
					DefaultHeadLoadListener listener = new DefaultHeadLoadListener(this, size, count);
					loader.loadImage(headUrl, listener);
				}else{
					currentPiece = ThumbnailUtils.extractThumbnail(ImageDownloader.download(urls.get(i)), (int)(cells.get(i).cellWidth), (int)(cells.get(i).cellWidth));
					// A failed download is not added, so loadedCount stays below count.
					if(currentPiece != null){
						pieces.add(currentPiece);
						loadedCount++;
					}
				}
			}
			// This call does nothing unless loadedCount already equals count; the default head
			// arrives through the listener.
			composeAndSave(count);
			
		}
		
	
		/**
		 * 合成并保存
		 * @param count
		 */
		void composeAndSave(int count){
			// Composition needs every piece. bArray[i] is drawn at cell i's position, so pieces
			// must be in cell order.
			if(loadedCount == count){
				Bitmap[] bArray = pieces.toArray(new Bitmap[count]);
				List<BitmapPiece> cutbitmaps = cells;
				
				LogUtils.log("count=>"+cutbitmaps.size());
				
				// The canvas is fixed at 200x200 pixels, so cell coordinates from properties are
				// in that space.
				Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
				
				LogUtils.log("newBitmap=>"+newBitmap.getWidth()+","+newBitmap.getHeight());
				// Each step draws the previous result and then piece i onto a fresh bitmap; a null
				// piece sets newBitmap to null, and every later step keeps it null.
				for(int i = 0, len = cutbitmaps.size(); i<len; i++){
					LogUtils.log("i==>"+i);
					Bitmap source  = bArray[i];
					PointF point = new PointF(cutbitmaps.get(i).positionX,
							cutbitmaps.get(i).positionY);
					// 如果已经存在A位图和B位图
					if (newBitmap != null && source != null) {
						Bitmap bmp = Bitmap.createBitmap(newBitmap.getWidth(),newBitmap.getHeight(), Bitmap.Config.ARGB_8888);
						Canvas cv = new Canvas(bmp);
						// 在 0，0坐标开始画入A位图 
						cv.drawBitmap(newBitmap, 0, 0, null);
						// 在 src位置，开始画入B位图
						cv.drawBitmap(source, point.x, point.y, null);
						// 保存
						cv.save(Canvas.ALL_SAVE_FLAG);
						// 存储新合成的位图
						cv.restore();
						newBitmap = bmp;
					} else {
						newBitmap = null;
					}
				}
				
				try{
					// The bitmap is posted before the file write, so the view update does not wait
					// on storage.
					handler.post(new GroupAvatarUpdater(this, newBitmap));
					
					String fileName = "flyfly";
					String extension = ".png";
					Context context = ChatHistoryAdapter.this.context;
					FileOutputStream out = null;
					// Without mounted external storage the PNG goes to the app's private files,
					// otherwise to a fixed cache path on external storage. Every composition uses
					// the same file name, overwriting the previous group's image.
					if(!android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())){
						LogUtils.log("sdcard doesn't exit, save png to app dir");
						out = context.openFileOutput(fileName + extension, Context.MODE_PRIVATE);
					}else{
						File file = new File(Environment.getExternalStorageDirectory().getPath()+"/Asst/cache/" + fileName + extension);
						file.createNewFile();
						out = new FileOutputStream(file);
					}

					newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					try {
						out.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch(Exception e) {
					// A save failure is only logged; the bitmap already posted to the handler is
					// unaffected.
					Log.e(LogUtils.getTag(), LogUtils.getPrefix() + "save png accur error");
					e.printStackTrace();
				}
				
			}
		}
	}

	private static String getResourceString(Context context, int resId) {
		return context.getResources().getString(resId);
	}

	/**
	 * Holds a row's child views in the row's tag, so findViewById runs only on the first bind.
	 */
	static final class ViewHolder {
		TextView nameView;
		TextView unreadView;
		TextView messageView;
		TextView timeView;
		ChatGroupImageView avatarView;
		View stateView;
		RelativeLayout itemLayout;

		private ViewHolder() {
		}
	}

	/**
	 * 获取Filter,用来过滤会话结果
	 */
	@Override
	public Filter getFilter() {
		// A non-empty search runs over allConversations. An empty
		// constraint restores the full list.
		return new ConversationFilter(allConversations);
	}

	private final class ConversationFilter extends Filter {

		/**
		 * The list this filter searches; a null one is replaced with an empty list, so a search
		 * then matches nothing.
		 */
		List<EMConversation>  source = null;
		
		public ConversationFilter(List<EMConversation> source) {
			this.source = source;
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
		
			FilterResults results = new FilterResults();
			if (null == source) {
				source = new ArrayList<EMConversation>();
			}
			// An empty constraint returns the snapshot itself, restoring the full list.
			if (constraint == null || constraint.length() == 0) {
				results.values = allConversations;
				results.count = allConversations.size();
			} else {
				String key = constraint.toString();
				int count = source.size();
				ArrayList<EMConversation> list = new ArrayList<EMConversation>();
				for (int i=0;i<count;i++) {
					EMConversation conversation = source.get(i);
					// The searched name is the conversation id, replaced by the friend nickname
					// when one exists, then by the group name when EMGroupManager has a group
					// whose id equals that name.
					String name = conversation.getUserName();
					Focus focus = new FocusDao(getContext()).findByPhone(conversation.getUserName());
					if(focus != null){
						name = focus.getNickname();
					}
					EMGroup group = EMGroupManager.getInstance().getGroup(name);
					if(group != null){
						name = group.getGroupName();
					}
					// A conversation matches when the name contains the key, or when a
					// space-separated word of it starts with the key; key "ann" matches "Joanna"
					// through contains.
					if (name.contains(key)) {
						list.add(conversation);
					} else {
						boolean added = false;
						String[] array = name.split(" ");
						for (String string : array) {
							if (string.startsWith(key)) {
								added = true;
								break;
							}
						}
						if (added) {
							list.add(conversation);
						}
					}
				}
				results.values = list;
				results.count = list.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// conversations is the backing list, so refilling it changes the rows shown.
			conversations.clear();
			conversations.addAll((List<EMConversation>) results.values);
			// Set before notifying: while a search is active, notifyDataSetChanged leaves
			// allConversations alone, and once the search is cleared it copies the restored list
			// back into the snapshot.
			isFiltering = constraint != null && constraint.length() > 0;
			// An empty result calls notifyDataSetInvalidated, which does not pass through the
			// override below and so leaves the snapshot untouched.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
	/**
	 * One cell of the group avatar layout: its draw offset and size in the 200x200 composed
	 * bitmap.
	 */
	public static final class BitmapPiece{
		/** 小图区域--起始X */
		public float positionX;
		/** 小图区域--起始Y */
		public float positionY;
		/** 小图区域宽 */
		float cellWidth;
		/** 小图区域高 */
		float cellHeight;
		/** 索引 */
		int index = -1;
		static int divisions = 1;
		
		
		@Override
		public String toString() {
			return "MyBitmap [x=" + positionX + ", y=" + positionY + ", width=" + cellWidth
					+ ", height=" + cellHeight + ", devide=" + divisions+", index="+index+"]";
		}
	}
	
	/**
	 * Outside a search, copies conversations into allConversations so later searches see added or
	 * removed conversations; during a search the snapshot is left alone, so matches never replace
	 * it.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		if (!isFiltering) {
			allConversations.clear();
			allConversations.addAll(conversations);
			isFiltering = false;
		}
	}
}
