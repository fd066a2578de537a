package com.melvolio.quranamharic;

import com.necessary.Constants;
import com.necessary.Downloader;

import java.io.File;

/**
 * The same player for the whole-sura recitation without translation: Constants.folderName holds
 * the reciter's folder and AudiofileName the three-digit sura plus ".mp3".
 */
public class PlayerActivityWithoutTranslation extends PlayerActivity {

    @Override
    protected File getAudioFile() {
        String sura3 = Constants.AudiofileName.replace(".mp3", "");
        return Downloader.getFile_without_translation(sura3, Constants.AudiofileName, this, false, Constants.folderName);
    }
}
