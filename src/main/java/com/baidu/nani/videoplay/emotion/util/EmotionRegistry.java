/*
 * Maps emoticon tokens of the form "#(name)" to drawable resource ids and answers lookups by a
 * numeric type: type 1 uses the built-in table filled in the static block, and any other type
 * falls back to defaultEmotions. getEmotionResId turns one token into a drawable id or -1, and
 * getEmotionMap hands out a whole table. The tokens are the text that EmotionSpanUtils finds with
 * its pattern and covers with images, so a key only ever renders as an image if it also fits that
 * pattern.
 */
package com.baidu.nani.videoplay.emotion.util;

import com.baidu.nani.R;

import java.util.LinkedHashMap;

/**
 * 保存与表情相关的信息
 */

public class EmotionRegistry {

    /**
     * Insertion-ordered, so anything iterating the map sees entries in exactly the order of the
     * put calls below. Keys include the "#(" and ")" wrappers, so a lookup with the bare name,
     * such as "哈哈", finds nothing.
     */
    public static LinkedHashMap<String, Integer> emoticonMap = new LinkedHashMap<String, Integer>();

    static {
        // The static block runs once when the class is loaded, before any method here can read the
        // map; a repeated key would replace the earlier drawable but keep the entry's original
        // position in the order.
        emoticonMap.put("#(呵呵)", R.drawable.image_emoticon);
        emoticonMap.put("#(哈哈)", R.drawable.image_emoticon2);
        emoticonMap.put("#(吐舌)", R.drawable.image_emoticon3);
        emoticonMap.put("#(啊)", R.drawable.image_emoticon4);
        emoticonMap.put("#(酷)", R.drawable.image_emoticon5);
        emoticonMap.put("#(怒)", R.drawable.image_emoticon6);
        emoticonMap.put("#(开心)", R.drawable.image_emoticon7);
        emoticonMap.put("#(汗)", R.drawable.image_emoticon8);
        emoticonMap.put("#(泪)", R.drawable.image_emoticon9);
        emoticonMap.put("#(黑线)", R.drawable.image_emoticon10);
        emoticonMap.put("#(鄙视)", R.drawable.image_emoticon11);
        emoticonMap.put("#(不高兴)", R.drawable.image_emoticon12);
        emoticonMap.put("#(真棒)", R.drawable.image_emoticon13);
        emoticonMap.put("#(钱)", R.drawable.image_emoticon14);
        emoticonMap.put("#(疑问)", R.drawable.image_emoticon15);
        emoticonMap.put("#(阴险)", R.drawable.image_emoticon16);
        emoticonMap.put("#(吐)", R.drawable.image_emoticon17);
        emoticonMap.put("#(咦)", R.drawable.image_emoticon18);
        emoticonMap.put("#(委屈)", R.drawable.image_emoticon19);
        emoticonMap.put("#(花心)", R.drawable.image_emoticon20);
        // The tilde is one of the characters the span pattern accepts, so this token is matched
        // like the others.
        emoticonMap.put("#(呼~)", R.drawable.image_emoticon21);
        emoticonMap.put("#(笑眼)", R.drawable.image_emoticon22);
        emoticonMap.put("#(冷)", R.drawable.image_emoticon23);
        emoticonMap.put("#(太开心)", R.drawable.image_emoticon24);
        emoticonMap.put("#(滑稽)", R.drawable.image_emoticon25);
        emoticonMap.put("#(勉强)", R.drawable.image_emoticon26);
        emoticonMap.put("#(狂汗)", R.drawable.image_emoticon27);
        emoticonMap.put("#(乖)", R.drawable.image_emoticon28);
        emoticonMap.put("#(睡觉)", R.drawable.image_emoticon29);
        emoticonMap.put("#(惊哭)", R.drawable.image_emoticon30);
        emoticonMap.put("#(惊讶)", R.drawable.image_emoticon32);
        emoticonMap.put("#(喷)", R.drawable.image_emoticon33);
        emoticonMap.put("#(爱心)", R.drawable.image_emoticon34);
        emoticonMap.put("#(心碎)", R.drawable.image_emoticon35);
        emoticonMap.put("#(玫瑰)", R.drawable.image_emoticon36);
        emoticonMap.put("#(礼物)", R.drawable.image_emoticon37);
        emoticonMap.put("#(彩虹)", R.drawable.image_emoticon38);
        emoticonMap.put("#(星星月亮)", R.drawable.image_emoticon39);
        emoticonMap.put("#(太阳)", R.drawable.image_emoticon40);
        emoticonMap.put("#(钱币)", R.drawable.image_emoticon41);
        emoticonMap.put("#(灯泡)", R.drawable.image_emoticon42);
        emoticonMap.put("#(茶杯)", R.drawable.image_emoticon43);
        emoticonMap.put("#(蛋糕)", R.drawable.image_emoticon44);
        emoticonMap.put("#(音乐)", R.drawable.image_emoticon45);
        // Lookups are exact and case-sensitive, so this key and "#(OK)" resolve only as written;
        // "#(ok)" returns -1.
        emoticonMap.put("#(haha)", R.drawable.image_emoticon46);
        emoticonMap.put("#(胜利)", R.drawable.image_emoticon47);
        emoticonMap.put("#(大拇指)", R.drawable.image_emoticon48);
        emoticonMap.put("#(弱)", R.drawable.image_emoticon49);
        emoticonMap.put("#(OK)", R.drawable.image_emoticon50);
        emoticonMap.put("#(哼)", R.drawable.image_emoticon61);
        emoticonMap.put("#(扔便便)", R.drawable.image_emoticon63);
        emoticonMap.put("#(惊恐)", R.drawable.image_emoticon64);
        emoticonMap.put("#(哎呦)", R.drawable.image_emoticon65);
        emoticonMap.put("#(小乖)", R.drawable.image_emoticon66);
        emoticonMap.put("#(捂嘴笑)", R.drawable.image_emoticon67);
        emoticonMap.put("#(你懂的)", R.drawable.image_emoticon68);
        emoticonMap.put("#(what)", R.drawable.image_emoticon69);
        emoticonMap.put("#(酸爽)", R.drawable.image_emoticon70);
        emoticonMap.put("#(呀咩爹)", R.drawable.image_emoticon71);
        emoticonMap.put("#(笑尿)", R.drawable.image_emoticon72);
        emoticonMap.put("#(挖鼻)", R.drawable.image_emoticon73);
        emoticonMap.put("#(犀利)", R.drawable.image_emoticon74);
        emoticonMap.put("#(小红脸)", R.drawable.image_emoticon75);
        emoticonMap.put("#(懒得理)", R.drawable.image_emoticon76);
        emoticonMap.put("#(沙发)", R.drawable.image_emoticon77);
        emoticonMap.put("#(手纸)", R.drawable.image_emoticon78);
        emoticonMap.put("#(香蕉)", R.drawable.image_emoticon79);
        emoticonMap.put("#(便便)", R.drawable.image_emoticon80);
        emoticonMap.put("#(药丸)", R.drawable.image_emoticon81);
        emoticonMap.put("#(红领巾)", R.drawable.image_emoticon82);
        emoticonMap.put("#(蜡烛)", R.drawable.image_emoticon83);
        emoticonMap.put("#(三道杠)", R.drawable.image_emoticon84);
        emoticonMap.put("#(暗中观察)", R.drawable.image_emoticon85);
        emoticonMap.put("#(吃瓜)", R.drawable.image_emoticon86);
        emoticonMap.put("#(喝酒)", R.drawable.image_emoticon87);
        emoticonMap.put("#(嘿嘿嘿)", R.drawable.image_emoticon88);
        emoticonMap.put("#(噗)", R.drawable.image_emoticon89);
        emoticonMap.put("#(困成狗)", R.drawable.image_emoticon90);
        emoticonMap.put("#(微微一笑)", R.drawable.image_emoticon91);
        emoticonMap.put("#(托腮)", R.drawable.image_emoticon92);
        emoticonMap.put("#(摊手)", R.drawable.image_emoticon93);
        emoticonMap.put("#(柯基暗中观察)", R.drawable.image_emoticon94);
        emoticonMap.put("#(欢呼)", R.drawable.image_emoticon95);
        emoticonMap.put("#(炸药)", R.drawable.image_emoticon96);
        emoticonMap.put("#(突然兴奋)", R.drawable.image_emoticon97);
        emoticonMap.put("#(紧张)", R.drawable.image_emoticon98);
        emoticonMap.put("#(黑头瞪眼)", R.drawable.image_emoticon99);
        emoticonMap.put("#(黑头高兴)", R.drawable.image_emoticon100);
    }

    /**
     * Fallback table for every type other than 1; nothing in this class adds entries, so unless
     * other code fills it, getEmotionMap returns it empty.
     */
    public static LinkedHashMap<String, Integer> defaultEmotions = new LinkedHashMap<>();

    /**
     * 根据类型返回表情资源，找不到时返回 -1
     */
    public static int getEmotionResId(int EmotionType, String imgName) {
        // Stays null when the type has no table or the key is absent, and that null becomes -1
        // below.
        Integer integer = null;
        // Only type 1 is searched: (1, "#(哈哈)") yields R.drawable.image_emoticon2, while (2,
        // "#(哈哈)") skips the lookup and returns -1 even though the token exists.
        switch (EmotionType) {
            case 1:
                integer = emoticonMap.get(imgName);
                break;
            default:
                break;
        }
        // -1 is the not-found value; EmotionSpanUtils checks for a result of 0 or more before
        // decoding it as a resource.
        int id = -1;
        if (integer != null) {
            id = integer;
        }
        return id;
    }

    /**
     * 根据类型返回表情
     */
    public static LinkedHashMap<String, Integer> getEmotionMap(int EmotionType) {
        LinkedHashMap<String, Integer> EmojiMap;
        // Returns the shared static map itself rather than a copy, so a caller that adds or
        // removes entries changes what every later lookup sees.
        switch (EmotionType) {
            case 1:
                EmojiMap = emoticonMap;
                break;
            default:
                EmojiMap = defaultEmotions;
                break;
        }
        return EmojiMap;
    }
}
