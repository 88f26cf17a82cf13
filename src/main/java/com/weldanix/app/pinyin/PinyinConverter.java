/*
 * Turns a name into a string of pinyin initials, one uppercase letter per Chinese character with
 * other characters kept, and is what NicknameComparator sorts on. A name with no character in the
 * basic CJK range returns "#" instead.
 */
package com.weldanix.app.pinyin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public final class PinyinConverter
{
    /**
     * 汉字转换为汉语拼音首字母，英文字符不变
     * @param chinese 汉字
     * @return 拼音
     */
    public static String toPinyinInitials(String chinese)
    {
        String pinyinName = "";
        char[] nameChar = chinese.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        String zhongwenPattern = "[\\u4e00-\\u9fa5]";
        Pattern pattern = Pattern.compile(zhongwenPattern);
        Matcher matcher = pattern.matcher(chinese);

        // groupCount is 0 for this pattern, so the inner loop runs once per match and count ends
        // as the number of Chinese characters; for "Tom李" it is 1.
        int count = 0;
        while (matcher.find())
        {
            for (int i = 0; i <= matcher.groupCount(); i++)
            {
                count++;
            }
        }

        System.out.println("共有 " + count + "个 ");
        if (count == 0)
        {
            return "#";
        }

        for (int i = 0; i < nameChar.length; i++)
        {
            // Characters above 128 go through pinyin4j and add the first letter of their first
            // reading, so 李 gives L; any exception in that lookup leaves the character out. ASCII
            // is copied unchanged, so "Tom李" becomes "TomL".
            if (nameChar[i] > 128)
            {
                try
                {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);
                }
                catch (BadHanyuPinyinOutputFormatCombination e)
                {
                    e.printStackTrace();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                pinyinName += nameChar[i];
            }
        }

        return pinyinName;
    }
}
