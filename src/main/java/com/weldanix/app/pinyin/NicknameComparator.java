/*
 * Orders FriendEntity objects by the first letter of the nickname's pinyin initials, so friend
 * lists can be grouped alphabetically. A null entity, a null nickname or a nickname shorter than
 * two characters gets an empty key, which sorts before any letter; nicknames without Chinese
 * characters key on "#".
 */
package com.weldanix.app.pinyin;

import com.weldanix.app.friend.FriendEntity;

import java.util.Comparator;

public final class NicknameComparator implements Comparator<Object>
{

    @Override
    public final int compare(Object obj1, Object obj2)
    {
        FriendEntity e1 = (FriendEntity) obj1;
        FriendEntity e2 = (FriendEntity) obj2;

        String e1NickName = "";
        if (e1 != null && e1.getNickname() != null && e1.getNickname().length() > 1)
        {
            e1NickName = PinyinConverter.toPinyinInitials(e1.getNickname()).substring(0, 1);
        }

        String e2NickName = "";
        if (e2 != null && e2.getNickname() != null && e2.getNickname().length() > 1)
        {
            e2NickName = PinyinConverter.toPinyinInitials(e2.getNickname()).substring(0, 1);
        }

        return e1NickName.compareTo(e2NickName);
    }
}
