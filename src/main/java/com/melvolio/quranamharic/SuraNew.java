/*
 * Holds one sura's id, English name and meaning, Arabic text and a start and end index as a plain
 * bean with one getter and setter per field. No setter checks its value, so nothing here keeps
 * endIndex at or above startIndex or rejects null strings.
 */
package com.melvolio.quranamharic;

public class SuraNew {
    private int suraId;
    private String nameEng;
    private String meaningEng;
    private String arabic;
    /**
     * Int fields that were never set read as 0 and String fields as null.
     */
    private int startIndex;
    private int endIndex;

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getMeaningEng() {
        return meaningEng;
    }

    public void setMeaningEng(String meaningEng) {
        this.meaningEng = meaningEng;
    }

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getSuraId() {
        return suraId;
    }

    public void setSuraId(int suraId) {
        this.suraId = suraId;
    }
}
