/*
 * Backs the relation lists with rows showing an avatar and a nickname, reading from whatever list
 * setFriends last handed in without copying it. Rows are inflated once and reused through a
 * ViewHolder kept in each row's tag, and getPositionForSection maps a letter to the first row
 * whose nickname converts to an initial of that letter.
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
import com.weldanix.app.pinyin.NicknameComparator;
import com.weldanix.app.pinyin.PinyinConverter;
import com.weldanix.app.tools.FontUtils;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：列表Adapter
 * 
 */
public final class FriendListAdapter extends BaseAdapter implements SectionIndexer {
	private Context context;
	/**
	 * Public because click listeners read the clicked entry from it, so positions follow the
	 * filtered rows on screen.
	 */
	public List<FriendEntity> friends;

	public FriendListAdapter(Context context) {
		this.context = context;
		friends = new ArrayList<>();
		Collections.sort(friends, new NicknameComparator());
	}

	final class ViewHolder {
		ImageView avatarView; 
		TextView nameView;
	}

	/**
	 * Empties the current list in place, so when it is the fragment's own list, that list is
	 * emptied too.
	 */
	public final void clear() {
		if (friends != null) {
			friends.clear();
		}
	}

	public final void setFriends(List<FriendEntity> list) {
		friends = list;
		notifyDataSetChanged();
	}

	public final Object getItem(int position) {
		return friends.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final int getPositionForSection(int position) {
		try {
			for (int i = 0; i < friends.size(); i++) {
				String nickname = friends.get(i).getNickname();
				// The section is compared with the first character of
				// PinyinConverter.toPinyinInitials(nickname), upper-cased; e.g. section 'Z' (code
				// 90) returns the first row whose initials start with z or Z. An empty nickname
				// makes substring throw, which is caught, and 0 comes back when nothing matches.
				String sortKey = PinyinConverter.toPinyinInitials(nickname).substring(0, 1).toUpperCase();
				if (sortKey.charAt(0) == position)
					return i;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public final int getSectionForPosition(int position) {
		return 0;
	}

	public final Object[] getSections() {
		return null;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		FriendEntity obj = friends.get(position);
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.each_attention_item, parent, false);
			holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_image);
			holder.nameView = (TextView) convertView.findViewById(R.id.name_text);
			FontUtils.setTextFont(context, holder.nameView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoaderHelper.displayImage(holder.avatarView, obj.getHeadphoto());
		holder.nameView.setText(obj.getNickname());

		return convertView;
	}

	public final int getCount() {
		return friends == null ? 0 : friends.size();
	}
}
