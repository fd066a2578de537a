package com.melvolio.quranamharic.model;

/**
 * One verse as DatabaseAccessor reads it. Every value is kept as a String ("" for a NULL column);
 * other_content, the translation, is only filled by getAllVersesBySuraId.
 */
public class QuranDetails {

    private String id;
    private String sura_id;
    private String verse_id;
    private String arabic_content;
    private String other_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSura_id(String sura_id) {
        this.sura_id = sura_id;
    }

    public String getVerse_id() {
        return verse_id;
    }

    public void setVerse_id(String verse_id) {
        this.verse_id = verse_id;
    }

    public String getArabic_content() {
        return arabic_content;
    }

    public void setArabic_content(String arabic_content) {
        this.arabic_content = arabic_content;
    }

    public String getOther_content() {
        return other_content;
    }

    public void setOther_content(String other_content) {
        this.other_content = other_content;
    }
}
