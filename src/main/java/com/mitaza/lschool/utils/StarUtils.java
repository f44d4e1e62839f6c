package com.mitaza.lschool.utils;

import com.mitaza.lschool.R;

/**
 * Codes, names and pictures of the twelve star signs, and the codes of the twelve zodiac animals,
 * as sent to the horoscope and zodiac services.
 */
public class StarUtils {

    private static final String[] STAR_CODES = {"baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv",
            "tiancheng", "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"};

    private static final String[] STAR_NAMES = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private static final int[] STAR_SRC = {R.drawable.ic_star_big_baiyang, R.drawable.ic_star_big_jinniu,
            R.drawable.ic_star_big_shuangzi, R.drawable.ic_star_big_juxie,
            R.drawable.ic_star_big_shizi, R.drawable.ic_star_big_chunv,
            R.drawable.ic_star_big_tianchen, R.drawable.ic_star_big_tianxie,
            R.drawable.ic_star_big_sheshou, R.drawable.ic_star_big_mojie,
            R.drawable.ic_star_big_shuipin, R.drawable.ic_star_big_shuanyu};

    /**
     * In the order 鼠 牛 虎 兔 龙 蛇 马 羊 猴 鸡 狗 猪.
     */
    private static final String[] SHENGXIAO_CODES = {"shu", "niu", "hu", "tu", "long", "she",
            "ma", "yang", "hou", "ji", "gou", "zhu"};

    /**
     * n counts from 1 (白羊座) and wraps every twelve, so any n >= 1 names a sign.
     */
    public static String getStarCode(int n) {
        return STAR_CODES[index(n - 1)];
    }

    public static String getStarName(String code) {
        int i = starIndex(code);
        return i < 0 ? "" : STAR_NAMES[i];
    }

    /**
     * The sign's header picture; an unknown code gets the first sign's picture.
     */
    public static int getStarSrcID(String code) {
        int i = starIndex(code);
        return STAR_SRC[i < 0 ? 0 : i];
    }

    /**
     * pos 0 to 11 in the order 鼠 … 猪.
     */
    public static String getShengxiaoCode(int pos) {
        return SHENGXIAO_CODES[index(pos)];
    }

    private static int index(int i) {
        return ((i % 12) + 12) % 12;
    }

    private static int starIndex(String code) {
        for (int i = 0; i < STAR_CODES.length; i++) {
            if (STAR_CODES[i].equals(code)) {
                return i;
            }
        }
        return -1;
    }
}
