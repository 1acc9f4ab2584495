/*
 * Maps bracketed emoticon codes to drawables and marks matching text with image spans. The static
 * block compiles each code into a literal pattern and stores it with the drawable of the same
 * index in an insertion-ordered map. addSmiles scans that map in turn and puts an ImageSpan over
 * each occurrence. getSmiledText first wraps arbitrary text in a new Spannable, and containsKey
 * checks whether a whole string is exactly one code. The characters of the text are never changed,
 * only the spans laid over them, so copying the text still yields the bracketed codes.
 */
package com.zennetra.youwo.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.zennetra.youwo.doer.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字里的表情：[名称]形式的代码显示为对应的表情图片。
 * 表情面板按字段名smiley_0 ... smiley_88反射取代码，字段名和数量不能改。
 */
public class SmileUtils {

    /**
     * Each code must also be registered in the static block with the drawable of the same index. A
     * field without an addPattern call is never rendered as an image.
     */
    public static final String smiley_0 = "[微笑]";
    public static final String smiley_1 = "[撇嘴]";
    public static final String smiley_2 = "[色]";
    public static final String smiley_3 = "[发呆]";
    public static final String smiley_4 = "[得意]";
    public static final String smiley_5 = "[流泪]";
    public static final String smiley_6 = "[害羞]";
    public static final String smiley_7 = "[闭嘴]";
    public static final String smiley_8 = "[睡]";
    public static final String smiley_9 = "[大哭]";
    public static final String smiley_10 = "[尴尬]";
    public static final String smiley_11 = "[发怒]";
    public static final String smiley_12 = "[调皮]";
    public static final String smiley_13 = "[呲牙]";
    public static final String smiley_14 = "[惊讶]";
    public static final String smiley_15 = "[难过]";
    public static final String smiley_16 = "[酷]";
    public static final String smiley_17 = "[冷汗]";
    public static final String smiley_18 = "[抓狂]";
    public static final String smiley_19 = "[吐]";
    public static final String smiley_20 = "[偷笑]";
    public static final String smiley_21 = "[可爱]";
    public static final String smiley_22 = "[白眼]";
    public static final String smiley_23 = "[傲慢]";
    public static final String smiley_24 = "[饥饿]";
    public static final String smiley_25 = "[困]";
    public static final String smiley_26 = "[惊恐]";
    public static final String smiley_27 = "[流汗]";
    public static final String smiley_28 = "[憨笑]";
    public static final String smiley_29 = "[奋斗]";
    public static final String smiley_30 = "[咒骂]";
    public static final String smiley_31 = "[疑问]";
    public static final String smiley_32 = "[嘘]";
    public static final String smiley_33 = "[晕]";
    public static final String smiley_34 = "[折磨]";
    public static final String smiley_35 = "[衰]";
    public static final String smiley_36 = "[骷髅]";
    public static final String smiley_37 = "[敲打]";
    public static final String smiley_38 = "[再见]";
    public static final String smiley_39 = "[擦汗]";
    public static final String smiley_40 = "[抠鼻]";
    public static final String smiley_41 = "[鼓掌]";
    public static final String smiley_42 = "[糗大了]";
    public static final String smiley_43 = "[坏笑]";
    public static final String smiley_44 = "[左哼哼]";
    public static final String smiley_45 = "[右哼哼]";
    public static final String smiley_46 = "[哈欠]";
    public static final String smiley_47 = "[鄙视]";
    public static final String smiley_48 = "[委屈]";
    public static final String smiley_49 = "[快哭了]";
    public static final String smiley_50 = "[阴险]";
    public static final String smiley_51 = "[亲亲]";
    public static final String smiley_52 = "[吓]";
    public static final String smiley_53 = "[可怜]";
    public static final String smiley_54 = "[菜刀]";
    public static final String smiley_55 = "[西瓜]";
    public static final String smiley_56 = "[啤酒]";
    public static final String smiley_57 = "[篮球]";
    public static final String smiley_58 = "[乒乓]";
    public static final String smiley_59 = "[咖啡]";
    public static final String smiley_60 = "[饭]";
    public static final String smiley_61 = "[猪头]";
    public static final String smiley_62 = "[玫瑰]";
    public static final String smiley_63 = "[凋谢]";
    public static final String smiley_64 = "[示爱]";
    public static final String smiley_65 = "[爱心]";
    public static final String smiley_66 = "[心碎]";
    public static final String smiley_67 = "[蛋糕]";
    public static final String smiley_68 = "[闪电]";
    public static final String smiley_69 = "[炸弹]";
    public static final String smiley_70 = "[刀]";
    public static final String smiley_71 = "[足球]";
    public static final String smiley_72 = "[瓢虫]";
    public static final String smiley_73 = "[便便]";
    public static final String smiley_74 = "[月亮]";
    public static final String smiley_75 = "[太阳]";
    public static final String smiley_76 = "[礼物]";
    public static final String smiley_77 = "[拥抱]";
    public static final String smiley_78 = "[强]";
    public static final String smiley_79 = "[弱]";
    public static final String smiley_80 = "[握手]";
    public static final String smiley_81 = "[胜利]";
    public static final String smiley_82 = "[抱拳]";
    public static final String smiley_83 = "[勾引]";
    public static final String smiley_84 = "[拳头]";
    public static final String smiley_85 = "[差劲]";
    public static final String smiley_86 = "[爱你]";
    public static final String smiley_87 = "[NO]";
    public static final String smiley_88 = "[OK]";

    /**
     * This is the platform's shared factory. newSpannable returns a new spannable copy, so the
     * caller's original text keeps its own spans untouched.
     */
    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /** 代码的正则 -> 表情图片 */
    private static final Map<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();

    static {
        // Registration order is scan order: the map is a LinkedHashMap, so codes are tried from
        // smiley_0 to smiley_88, 89 codes in all.
        addPattern(smiley_0, R.drawable.smiley_0);
        addPattern(smiley_1, R.drawable.smiley_1);
        addPattern(smiley_2, R.drawable.smiley_2);
        addPattern(smiley_3, R.drawable.smiley_3);
        addPattern(smiley_4, R.drawable.smiley_4);
        addPattern(smiley_5, R.drawable.smiley_5);
        addPattern(smiley_6, R.drawable.smiley_6);
        addPattern(smiley_7, R.drawable.smiley_7);
        addPattern(smiley_8, R.drawable.smiley_8);
        addPattern(smiley_9, R.drawable.smiley_9);
        addPattern(smiley_10, R.drawable.smiley_10);
        addPattern(smiley_11, R.drawable.smiley_11);
        addPattern(smiley_12, R.drawable.smiley_12);
        addPattern(smiley_13, R.drawable.smiley_13);
        addPattern(smiley_14, R.drawable.smiley_14);
        addPattern(smiley_15, R.drawable.smiley_15);
        addPattern(smiley_16, R.drawable.smiley_16);
        addPattern(smiley_17, R.drawable.smiley_17);
        addPattern(smiley_18, R.drawable.smiley_18);
        addPattern(smiley_19, R.drawable.smiley_19);
        addPattern(smiley_20, R.drawable.smiley_20);
        addPattern(smiley_21, R.drawable.smiley_21);
        addPattern(smiley_22, R.drawable.smiley_22);
        addPattern(smiley_23, R.drawable.smiley_23);
        addPattern(smiley_24, R.drawable.smiley_24);
        addPattern(smiley_25, R.drawable.smiley_25);
        addPattern(smiley_26, R.drawable.smiley_26);
        addPattern(smiley_27, R.drawable.smiley_27);
        addPattern(smiley_28, R.drawable.smiley_28);
        addPattern(smiley_29, R.drawable.smiley_29);
        addPattern(smiley_30, R.drawable.smiley_30);
        addPattern(smiley_31, R.drawable.smiley_31);
        addPattern(smiley_32, R.drawable.smiley_32);
        addPattern(smiley_33, R.drawable.smiley_33);
        addPattern(smiley_34, R.drawable.smiley_34);
        addPattern(smiley_35, R.drawable.smiley_35);
        addPattern(smiley_36, R.drawable.smiley_36);
        addPattern(smiley_37, R.drawable.smiley_37);
        addPattern(smiley_38, R.drawable.smiley_38);
        addPattern(smiley_39, R.drawable.smiley_39);
        addPattern(smiley_40, R.drawable.smiley_40);
        addPattern(smiley_41, R.drawable.smiley_41);
        addPattern(smiley_42, R.drawable.smiley_42);
        addPattern(smiley_43, R.drawable.smiley_43);
        addPattern(smiley_44, R.drawable.smiley_44);
        addPattern(smiley_45, R.drawable.smiley_45);
        addPattern(smiley_46, R.drawable.smiley_46);
        addPattern(smiley_47, R.drawable.smiley_47);
        addPattern(smiley_48, R.drawable.smiley_48);
        addPattern(smiley_49, R.drawable.smiley_49);
        addPattern(smiley_50, R.drawable.smiley_50);
        addPattern(smiley_51, R.drawable.smiley_51);
        addPattern(smiley_52, R.drawable.smiley_52);
        addPattern(smiley_53, R.drawable.smiley_53);
        addPattern(smiley_54, R.drawable.smiley_54);
        addPattern(smiley_55, R.drawable.smiley_55);
        addPattern(smiley_56, R.drawable.smiley_56);
        addPattern(smiley_57, R.drawable.smiley_57);
        addPattern(smiley_58, R.drawable.smiley_58);
        addPattern(smiley_59, R.drawable.smiley_59);
        addPattern(smiley_60, R.drawable.smiley_60);
        addPattern(smiley_61, R.drawable.smiley_61);
        addPattern(smiley_62, R.drawable.smiley_62);
        addPattern(smiley_63, R.drawable.smiley_63);
        addPattern(smiley_64, R.drawable.smiley_64);
        addPattern(smiley_65, R.drawable.smiley_65);
        addPattern(smiley_66, R.drawable.smiley_66);
        addPattern(smiley_67, R.drawable.smiley_67);
        addPattern(smiley_68, R.drawable.smiley_68);
        addPattern(smiley_69, R.drawable.smiley_69);
        addPattern(smiley_70, R.drawable.smiley_70);
        addPattern(smiley_71, R.drawable.smiley_71);
        addPattern(smiley_72, R.drawable.smiley_72);
        addPattern(smiley_73, R.drawable.smiley_73);
        addPattern(smiley_74, R.drawable.smiley_74);
        addPattern(smiley_75, R.drawable.smiley_75);
        addPattern(smiley_76, R.drawable.smiley_76);
        addPattern(smiley_77, R.drawable.smiley_77);
        addPattern(smiley_78, R.drawable.smiley_78);
        addPattern(smiley_79, R.drawable.smiley_79);
        addPattern(smiley_80, R.drawable.smiley_80);
        addPattern(smiley_81, R.drawable.smiley_81);
        addPattern(smiley_82, R.drawable.smiley_82);
        addPattern(smiley_83, R.drawable.smiley_83);
        addPattern(smiley_84, R.drawable.smiley_84);
        addPattern(smiley_85, R.drawable.smiley_85);
        addPattern(smiley_86, R.drawable.smiley_86);
        addPattern(smiley_87, R.drawable.smiley_87);
        addPattern(smiley_88, R.drawable.smiley_88);
    }

    /**
     * Pattern.quote makes the brackets and every other character literal, so a code like [OK]
     * matches only itself and not the one-character class it would otherwise be as a regex.
     */
    private static void addPattern(String smile, int resource) {
        emoticons.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * 把spannable里的表情代码换成图片，有替换时返回true
     */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Becomes true when at least one span is set, including when an existing emoticon span is
        // replaced by an identical one.
        boolean hasChanges = false;
        // Each code is searched over the whole text separately. A later code does not skip ranges
        // an earlier one already covered; the span check below decides whether it is set.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            // The Spannable is matched as a plain CharSequence, so the search sees only its
            // characters and ignores any spans already on it.
            Matcher matcher = entry.getKey().matcher(spannable);
            // find resumes after the previous match, so repeated codes each get their own span;
            // for "[OK][OK]" the matches are 0 to 4 and 4 to 8.
            while (matcher.find()) {
                boolean set = true;
                // getSpans returns the image spans that overlap the match. Spans lying wholly
                // inside the match are removed so the new span replaces them. A span reaching
                // outside the match blocks the replacement, so an image already covering a larger
                // range is left alone.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end()) {
                        spannable.removeSpan(span);
                    } else {
                        set = false;
                        break;
                    }
                }
                if (set) {
                    hasChanges = true;
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from growing over text typed
                    // directly before or after the code.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        // For example, "hi[OK]" gets an image over 2 to 6 and returns true. A second call on the
        // result removes that span, sets an equal one and again returns true.
        return hasChanges;
    }

    /**
     * Always returns the new spannable, whether or not any code was found in it.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * key是否为一个表情代码
     */
    public static boolean containsKey(String key) {
        // matches needs the whole key to be exactly one code, so "[OK]" gives true while "[OK] "
        // or "a[OK]" gives false. With 89 patterns this is a linear scan that compiles nothing
        // new.
        for (Pattern pattern : emoticons.keySet()) {
            if (pattern.matcher(key).matches()) {
                return true;
            }
        }
        return false;
    }
}
