/*
 * Orders friend entries by the first letter of their nickname's pinyin initials, so entries with
 * the same letter compare as 0 and get no further order.
 */
package com.weldanix.app.search;

import com.weldanix.app.friend.FriendEntity;
import com.weldanix.app.pinyin.PinyinConverter;

import java.util.Comparator;

public class PinyinComparator implements Comparator<Object> {

	@Override
	public int compare(Object arg0, Object arg1) {
		FriendEntity user1 = (FriendEntity) arg0;
		FriendEntity user2 = (FriendEntity) arg1;
		String catalog1 = "";
		String catalog2 = "";
		// Nicknames that are null or only one character long leave the key empty, and an empty key
		// sorts before any letter.
		if (user1 != null && user1.getNickname() != null
				&& user1.getNickname().length() > 1) {
			catalog1 = PinyinConverter.toPinyinInitials(user1.getNickname()).substring(0,
							1);
		}
		if (user2 != null && user2.getNickname() != null
				&& user2.getNickname().length() > 1) {
			catalog2 = PinyinConverter.toPinyinInitials(user2.getNickname()).substring(0,
							1);
		}
		int flag = catalog1.compareTo(catalog2);
		return flag;
	}
}
