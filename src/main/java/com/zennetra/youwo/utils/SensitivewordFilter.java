/*
 * Detects and masks listed words in text using a character trie. init reads the assets word list
 * line by line and inserts each trimmed, non-empty line with addWord. Only after that does it
 * publish the filter, so getIntance returns null before init. checkWord walks the trie from one
 * start position and reports the longest word found; isContaintSensitiveWord tries every start,
 * and replaceSensitiveWord masks each longest match and resumes after it.
 */
package com.zennetra.youwo.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * 敏感词过滤：init时读入assets/sensitive_words.txt（每行一个词）建成DFA（字符树），
 * 查找时取最长匹配。
 */
public class SensitivewordFilter {

    private static final String WORDS_FILE = "sensitive_words.txt";
    /** 节点里标记"到此为一个完整的词"的键 */
    private static final Character END = '\0';

    private static SensitivewordFilter instance;

    /**
     * Trie root: each node maps a character to its child node, plus END mapped to TRUE where a
     * word ends.
     */
    private final Map<Character, Object> wordMap = new HashMap<Character, Object>();

    public static void init(Context context) {
        SensitivewordFilter filter = new SensitivewordFilter();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(WORDS_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                filter.addWord(line.trim());
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        instance = filter;
    }

    public static SensitivewordFilter getIntance() {
        return instance;
    }

    @SuppressWarnings("unchecked")
    private void addWord(String word) {
        if (word.length() == 0) {
            return;
        }
        Map<Character, Object> node = wordMap;
        for (int i = 0; i < word.length(); i++) {
            Character c = word.charAt(i);
            Map<Character, Object> next = (Map<Character, Object>) node.get(c);
            if (next == null) {
                next = new HashMap<Character, Object>();
                node.put(c, next);
            }
            node = next;
        }
        // Marking END instead of stopping lets a word that is a prefix of another, such as ab and
        // abc, be found as well.
        node.put(END, Boolean.TRUE);
    }

    /**
     * 从begin开始的最长敏感词的长度，没有时为0
     */
    @SuppressWarnings("unchecked")
    private int checkWord(String text, int begin) {
        Map<Character, Object> node = wordMap;
        int length = 0;
        for (int i = begin; i < text.length(); i++) {
            node = (Map<Character, Object>) node.get(text.charAt(i));
            if (node == null) {
                break;
            }
            // The scan continues past a word end to get the longest match: with ab and abc listed,
            // text xabcd from index 1 gives 3, and the scan stops at d.
            if (node.containsKey(END)) {
                length = i - begin + 1;
            }
        }
        return length;
    }

    public boolean isContaintSensitiveWord(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (checkWord(text, i) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 敏感词的每个字替换成replaceChar
     */
    public String replaceSensitiveWord(String text, String replaceChar) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int length = checkWord(text, i);
            if (length > 0) {
                // replaceChar is appended once per matched character, so a multi-character
                // replacement makes the output longer.
                for (int j = 0; j < length; j++) {
                    result.append(replaceChar);
                }
                // Skipping the whole match means a word that starts inside it is not checked
                // separately.
                i += length;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }
}
