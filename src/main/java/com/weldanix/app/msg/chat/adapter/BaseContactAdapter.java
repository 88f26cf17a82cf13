/*
 * Adapts a list of users to rows of one layout and acts as the section index for fast scrolling.
 * Each user's letter comes from headerOf, which fills in the user's header when it is empty and
 * reuses it after that. A row shows its letter only when the letter differs from the row above, so
 * the list must be sorted by letter for each letter to appear once. The sections are the distinct
 * letters in list order, rebuilt on every call, and the two index methods map between sections and
 * positions by linear scans.
 */
package com.weldanix.app.msg.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.weldanix.app.MainActivity;
import com.weldanix.app.R;
import com.weldanix.app.msg.chat.domain.User;
import com.weldanix.app.tools.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows: avatar, nickname (else the user name) and, above the first row of each letter, the
 * letter of the nickname's pinyin. The letters are the sections the Sidebar jumps to.
 */
public class BaseContactAdapter extends ArrayAdapter<User> implements SectionIndexer {

	private final int resource;
	private final LayoutInflater inflater;

	public BaseContactAdapter(Context context, int resource, List<User> users) {
		super(context, resource, users);
		this.resource = resource;
		this.inflater = LayoutInflater.from(context);
	}

	public User getUser(int position) {
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their old contents, so every view below is set on each bind.
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		User user = getItem(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		TextView header = (TextView) convertView.findViewById(R.id.header);
		name.setText(TextUtils.isEmpty(user.getNick()) ? user.getUsername() : user.getNick());
		String letter = headerOf(user);
		// For example, letters A, A, B show headers on rows 0 and 2 only.
		if (position == 0 || !letter.equals(headerOf(getItem(position - 1)))) {
			header.setVisibility(View.VISIBLE);
			header.setText(letter);
		} else {
			header.setVisibility(View.GONE);
		}
		// The default avatar is set first, so a reused row never keeps the previous user's picture
		// while the new one loads or when the user has none.
		avatar.setImageResource(R.drawable.nopicture_male_image);
		if (!TextUtils.isEmpty(user.getHeadphoto())) {
			ImageLoaderHelper.displayImage(avatar, user.getHeadphoto());
		}
		return convertView;
	}

	/** The user's letter (MainActivity.setUserHeader): the pinyin initial of the nickname, "#" for anything else. */
	static String headerOf(User user) {
		// Changes the user itself: the computed header is stored on it, so later calls skip
		// MainActivity.setUserHeader.
		if (TextUtils.isEmpty(user.getHeader())) {
			MainActivity.setUserHeader(user.getUsername(), user);
		}
		return user.getHeader();
	}

	@Override
	public Object[] getSections() {
		List<String> sections = new ArrayList<String>();
		// Sections keep the order in which letters first appear; for rows A, A, B, # the result is
		// [A, B, #].
		for (int i = 0; i < getCount(); i++) {
			String letter = headerOf(getItem(i));
			if (!sections.contains(letter)) {
				sections.add(letter);
			}
		}
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int section) {
		Object[] sections = getSections();
		// An out-of-range section maps to the first row instead of throwing.
		if (section < 0 || section >= sections.length) {
			return 0;
		}
		for (int i = 0; i < getCount(); i++) {
			if (sections[section].equals(headerOf(getItem(i)))) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		Object[] sections = getSections();
		String letter = headerOf(getItem(position));
		// Since the sections come from the same items, every row's letter is found; 0 is only the
		// fallback.
		for (int i = 0; i < sections.length; i++) {
			if (sections[i].equals(letter)) {
				return i;
			}
		}
		return 0;
	}
}
