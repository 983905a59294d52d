/*
 * Turns "#(name)" tokens in text into inline images for a TextView. buildEmotionText and
 * replaceEmotions scan with the same pattern, look each token up in EmotionRegistry and cover it
 * with an ImageSpan sized from the TextView's text size; setEmotionText and toEmotionText call
 * buildEmotionText with type 1, and countEmotions counts pattern matches without any lookup.
 */
package com.baidu.nani.videoplay.emotion.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.baidu.nani.corelib.util.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmotionSpanUtils {

    public static SpannableString buildEmotionText(int emotion_map_type, Context context, TextView instance, String source) {
        SpannableString ss = new SpannableString(source);
        Resources res = context.getResources();

        // A token is "#(", then one or more ASCII letters, digits, underscores, tildes, full-width
        // exclamation marks or CJK ideographs in U+4E00 to U+9FA5, then ")"; "#(呵呵)" matches,
        // "#()" and "#(a b)" don't.
        String regex = "#\\([a-zA-Z0-9_~！\\u4E00-\\u9FA5]+\\)";
        Pattern patternEmotion = Pattern.compile(regex);
        Matcher matcherEmotion = patternEmotion.matcher(ss);
        Bitmap bitmap = null;
        while (matcherEmotion.find()) {
            String key = matcherEmotion.group();
            int start = matcherEmotion.start();
            Integer imgRes = EmotionRegistry.getEmotionResId(emotion_map_type, key);
            // Unknown tokens get -1 and stay as plain text.
            if (imgRes >= 0) {
                // 表情图标比文字略大
                int emoji = (int) instance.getTextSize() * 13 / 10;

                // The size above truncates the text size before scaling: 40.5 px gives 40 * 13 /
                // 10 = 52 px, and the decoded drawable is stretched to that square.
                bitmap = BitmapFactory.decodeResource(res, imgRes);
                bitmap = Bitmap.createScaledBitmap(bitmap, emoji, emoji, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // The span covers exactly the token's characters, which stay in the string, so the
                // underlying text is still "#(name)"; EXCLUSIVE_EXCLUSIVE keeps text inserted at
                // either edge out of the span.
                ss.setSpan(imageSpan, start, key.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }

    public static SpannableString replaceEmotions(int emotion_map_type, TextView instance, SpannableString ss) {
        // Adds spans to the given string in place and returns that same object; with a null
        // TextView it comes back unchanged.
        if(instance != null) {
            Resources res = instance.getContext().getResources();
            String regex = "#\\([a-zA-Z0-9_~！\\u4E00-\\u9FA5]+\\)";
            Pattern patternEmotion = Pattern.compile(regex);
            Matcher matcherEmotion = patternEmotion.matcher(ss);
            Bitmap bitmap = null;
            while (matcherEmotion.find()) {
                String key = matcherEmotion.group();
                int start = matcherEmotion.start();
                Integer imgRes = EmotionRegistry.getEmotionResId(emotion_map_type, key);
                if (imgRes >= 0) {
                    int emoji = (int) instance.getTextSize() * 13 / 10;

                    bitmap = BitmapFactory.decodeResource(res, imgRes);
                    bitmap = Bitmap.createScaledBitmap(bitmap, emoji, emoji, true);
                    ImageSpan imageSpan = new ImageSpan(instance.getContext(), bitmap);
                    ss.setSpan(imageSpan, start, key.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return ss;
    }

    public static void setEmotionText(TextView text, String content) {
        // Null or empty content leaves the TextView's current text as it was.
        if(content != null && !StringUtils2.isEmpty(content)) {
            text.setText(EmotionSpanUtils.buildEmotionText(1, text.getContext(), text, content));
        }
    }

    public static SpannableString toEmotionText(TextView instance, String source) {
        return buildEmotionText(1, instance.getContext(), instance, source);
    }

    /**
     * Counts every pattern match whether or not the registry knows it: "#(哈哈)#(xyz)" gives 2, and
     * null or empty input gives 0.
     */
    public static int countEmotions(String content) {
        int num = 0;
        if (content != null && content.length() != 0) {
            String regex = "#\\([a-zA-Z0-9_~！\\u4E00-\\u9FA5]+\\)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            while(matcher.find()) {
                num ++;
            }
        }

        return num;
    }
}
