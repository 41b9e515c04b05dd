/*
 * Holds the recognizer settings as static values; only the language changes at run time, as an
 * index into LANGUAGE_NAMES.
 */
package com.dorreDex;

/**
 * 语音识别设置：对话框主题、识别属性、提示音开关和识别语言
 */
public class Config {
    public static final int DIALOG_THEME = 0;
    public static final int PROP = 20000;
    public static final boolean PLAY_START_SOUND = true;
    public static final boolean PLAY_END_SOUND = true;
    public static final boolean PLAY_TIPS_SOUND = true;

    // 识别器使用的语言名称，下标即语言：0 中文，1 英文
    private static final String[] LANGUAGE_NAMES = {"cmn-Hans-CN", "en-GB"};
    private static int language = 0;

    public static int getLanguage() {
        return language;
    }

    public static void setLanguage(int value) {
        // Not range-checked; getLanguageName throws for any value other than 0 or 1.
        language = value;
    }

    public static String getLanguageName() {
        return LANGUAGE_NAMES[language];
    }
}
