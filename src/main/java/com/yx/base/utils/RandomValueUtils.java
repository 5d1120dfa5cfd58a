/*
 * Produces random sample data from one shared Random: names built from fixed character lists, game
 * titles, types and blurbs picked from fixed arrays, and numbered placeholder links.
 */
package com.yx.base.utils;

import java.util.Random;

/**
 * Random demo values (names, numbers, placeholder links) for filling lists.
 */
public class RandomValueUtils {
    private static final Random RANDOM = new Random();
    private static final String[] SURNAMES = {"王", "李", "张", "刘", "陈", "杨", "赵", "黄"};
    private static final String[] GIVEN = {"伟", "芳", "娜", "敏", "静", "强", "磊", "洋", "艳", "杰"};
    private static final String[] GAME_NAMES = {"星际远征", "欢乐消除", "极速赛车", "王者棋局", "海岛探险"};
    private static final String[] GAME_TYPES = {"休闲", "益智", "竞速", "棋牌", "冒险"};
    private static final String[] SYNOPSES = {"轻松上手，随时来一局", "和好友一起比拼高分", "每天都有新关卡"};

    /** A number in [min, max). */
    public static int getNum(int min, int max) {
        // max must be greater than min, because nextInt throws for a zero or negative bound;
        // getNum(1, 1000) gives 1 to 999.
        return min + RANDOM.nextInt(max - min);
    }

    public static String getChineseName() {
        // One surname and one given character, plus a second given character half of the time.
        return pick(SURNAMES) + pick(GIVEN) + (RANDOM.nextBoolean() ? pick(GIVEN) : "");
    }

    public static String getGameName() {
        return pick(GAME_NAMES);
    }

    public static String getGameType() {
        return pick(GAME_TYPES);
    }

    public static String getGameSynopsis() {
        return pick(SYNOPSES);
    }

    public static String getHttpUrl() {
        // Each link ends in a number from getNum(1, 1000), so from 1 to 999.
        return "https://www.example.com/game/" + getNum(1, 1000);
    }

    public static String getImage() {
        return "https://www.example.com/image/" + getNum(1, 1000) + ".jpg";
    }

    public static String getGameIcon() {
        return "https://www.example.com/icon/" + getNum(1, 1000) + ".png";
    }

    public static String getAvatar() {
        return "https://www.example.com/avatar/" + getNum(1, 1000) + ".png";
    }

    private static String pick(String[] values) {
        // Every element is equally likely, and an empty array would make nextInt throw.
        return values[RANDOM.nextInt(values.length)];
    }
}
