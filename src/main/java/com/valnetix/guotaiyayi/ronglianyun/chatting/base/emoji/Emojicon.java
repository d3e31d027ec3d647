/*
 * Holds one emoji string, made by either of two factories: from a code point or from a single
 * char.
 */
package com.valnetix.guotaiyayi.ronglianyun.chatting.base.emoji;

/**
 * 一个表情符号
 */
public class Emojicon {

    private String emoji;

    private Emojicon(String emoji) {
        this.emoji = emoji;
    }

    /**
     * U+FFFF 以上的码点，由代理对组成
     */
    public static Emojicon fromCodePoint(int codePoint) {
        // Character.toChars yields a surrogate pair above U+FFFF and one char below it, so both
        // ranges work here.
        return new Emojicon(new String(Character.toChars(codePoint)));
    }

    /**
     * 一个字符即可表示的表情
     */
    public static Emojicon fromChar(char ch) {
        return new Emojicon(Character.toString(ch));
    }

    public String getEmoji() {
        return emoji;
    }
}
