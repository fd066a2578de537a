package com.necessary;

/**
 * Values shared between the screens. Fields that the screens write are not final; the reciter
 * folders and URLs start at the Maher ones, the fallback MainActivity uses when no reciter is
 * stored.
 */
public class Constants {

    // Arabic text is shown as it is with the me_quran font (true) or reshaped for DroidNaskh (false).
    public static boolean isArabicFontSupported = true;

    public static boolean isEnableAllplay = false;
    public static boolean isDownloadadCalled = false;
    public static boolean isSearchadCalled = false;
    public static boolean isFrodDownload = false;
    public static boolean mediaPlayerstarted = false;
    public static String menuNameOne = "";

    // Reciter in use (per-verse files and whole-sura files without translation)
    public static String RECITER_FOLDER = "MAHER/";
    public static String RECITER_URL = "https://cdn.audio-host.example/quran-audio/reciters/maher/ayat/";
    public static String RECITER_FOLDER_without_translation = "MAHER_without_translation/";
    public static String RECITER_URL_without_translation = "http://mirror.audio-host.example/quranicaudio/maher_256/";

    public static String KEY_RECITER = "key_reciter";
    public static String reciterJaber = "jaber";
    public static String reciterRahman = "rahman";
    public static String reciterMaher = "maher";
    public static String reciterName = "";

    // Translator choice and its table
    public static String TRANSLATOR_KEY = "key_translator";
    public static String bengalitranslator = "muhiuddin_khan";
    public static String hoquetranslator = "zohurul_hoque";
    public static String BENGALI_TABLE = "bn_muhi";
    public static String HOQUE_TABLE = "bn_hoque";
    public static String TRANSLATOR_TABLE = BENGALI_TABLE;

    // Font size preferences
    public static String KEY_ARABIC_VERSES_FONT_SIZE = "key_arabic_verses_font_size";
    public static String KEY_VERSES_OTHERS_FONT_SIZE = "key_verses_others_font_size";
    public static String KEY_SURA_FONT_SIZE = "key_sura_font_size";
    public static String KEY_FONTSIZE_TELWAT = "key_fontsize_telwat";
    public static int FONTSIZE_TELWAT_DEFAULT = 20;

    public static String TELWAT_MODE_IS_ON = "telwat_mode_is_on";

    // Search term handed from the sura list to the search results
    public static String KEY_SEARCH = "";

    // Launch counter for the ad logic
    public static String adLogicKey = "ad_logic_key";
    public static int adLogicValue = 0;

    public static int showToast = 0;

    public static int deviceWiedth = 0;
    public static int deviceHeight = 0;
    public static float devicedensity = 0;

    // Page state of the talika / hafezi screens
    public static int currentItem = 0;
    public static int suraIndex = 0;
    public static int suraendIndex = 0;

    // File being played or downloaded
    public static String folderName = "";
    public static String fileName = "";
    public static String fileUrl = "";
    public static String AudiofileName = "";
}
