// Stand-in for the Easemob chat SDK's HanziToPinyin: one token per character, pinyin from pinyin4j.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	public static HanziToPinyin getInstance() {
		return instance;
	}

	// 汉字给出大写无声调拼音，其他字符原样返回
	public ArrayList<Token> get(String input) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		ArrayList<Token> tokens = new ArrayList<Token>();
		for (char c : input.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			tokens.add(new Token(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c)));
		}
		return tokens;
	}

	/**
	 * Only target is kept here; the SDK's Token also holds source and type.
	 */
	public static class Token {
		public String target;

		Token(String target) {
			this.target = target;
		}
	}
}
