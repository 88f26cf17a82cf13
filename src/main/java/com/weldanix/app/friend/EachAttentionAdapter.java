/*
 * List adapter for friend entries that shows an avatar and nickname per row and supports jumping
 * to a letter through SectionIndexer. The constructor sorts the list with PinyinComparator, while
 * lists added through addList or passed to updateListView are used in the order given. Letter
 * lookup converts each nickname to pinyin initials and scans from the top.
 */
package com.weldanix.app.friend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weldanix.app.R;
import com.weldanix.app.pinyin.PinyinConverter;
import com.weldanix.app.search.PinyinComparator;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 所有关注和所有粉丝列表
 */
public class EachAttentionAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	
	private List<FriendEntity> userInfos;

	public EachAttentionAdapter(Context context, List<FriendEntity> userInfos) {
		this.mContext = context;
		
		// A null list is replaced by an empty one so getCount and getView work on an empty
		// adapter. The given list is sorted in place, so the caller's list is reordered too.
		if(userInfos == null){
			userInfos = new ArrayList<>();
		}

		this.userInfos = userInfos;

		if (null != userInfos) {
			Collections.sort(userInfos, new PinyinComparator());
		}
	}

	/** 实现加载更多 **/
	public void addList(List<FriendEntity> datas) {
		if (null != userInfos) {
			userInfos.addAll(datas);
			this.notifyDataSetChanged();
		}
	}
	
	    /*清空*/
	    public void clear(){
	    	if(userInfos != null){
	    		userInfos.clear();
	    	}
	    }

	public void updateListView(List<FriendEntity> list) {
		this.userInfos = list;
		notifyDataSetChanged();
	}

	public List<FriendEntity> getUserInfos() {
		return userInfos;
	}

	@Override
	public Object getItem(int position) {
		return userInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return userInfos == null ? 0 : userInfos.size();
	}

	/**
	 * 未按位置区分分类，始终返回0
	 */
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	public int getPositionForSection(int section) {
		try {
			// Example: section 'L' (76) matches the first user whose nickname's first pinyin
			// initial uppercases to L. No match and any exception, such as an empty initials
			// string, both give 0, the same as a match at the first row.
			for (int i = 0; i < userInfos.size(); i++) {
				FriendEntity user = userInfos.get(i);
				String l = PinyinConverter.toPinyinInitials(user.getNickname()).substring(0, 1);
					
				char firstChar = l.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	class holder{
		ImageView avatarIv;
		TextView nickTv;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final FriendEntity user = userInfos.get(position);

		holder h;
		// Views are inflated and looked up once per recycled row and cached in the holder tag; the
		// font is set only then.
		if(convertView == null){
			h = new holder();
			convertView =LayoutInflater.from(mContext).inflate(R.layout.each_attention_item, parent, false);
			h.avatarIv = (ImageView) convertView.findViewById(R.id.avatar_image);
			h.nickTv = (TextView) convertView.findViewById(R.id.name_text);
			FontUtils.setTextFont(mContext, h.nickTv);
			convertView.setTag(h);
		}else{
			h = (holder) convertView.getTag();
		}

        ImageLoaderHelper.displayImage(h.avatarIv, user.getHeadphoto());
        h.nickTv.setText(user.getNickname());

		return convertView;

	}



	@Override
	public Object[] getSections() {
		// Returning null means no section labels are offered.
		return null;
	}
}
