/*
 * A plain data holder of seven string fields, each with a getter and setter. Each of the three
 * constructors fills a different subset of fields and leaves the rest null, so a reader must know
 * which constructor built an instance before relying on any getter returning a value.
 */
package com.melvolio.quranamharic.model;

public class Quran {
    private String anything, Tika, Namkoron, Shanenujul, Baykkha, Jogoshutro, Mulniti;


    /**
     * Sets every field except anything, which stays null. The parameter order differs from the
     * field declaration order, with Tika fourth, so arguments must follow this signature and not
     * the field list.
     */
    public Quran(String Namkoron, String Shanenujul, String Baykkha, String Tika, String Jogoshutro, String Mulniti) {
        this.Namkoron = Namkoron;
        this.Shanenujul = Shanenujul;
        this.Baykkha = Baykkha;
        this.Tika = Tika;
        this.Jogoshutro = Jogoshutro;
        this.Mulniti = Mulniti;
    }

    /**
     * Only anything is set; the other six fields stay null until their setters are called.
     */
    public Quran(String anything) {
        this.anything = anything;
    }

    /**
     * Takes tika first and anything second, the reverse of their declaration order, so swapped
     * arguments silently store each string in the other field.
     */
    public Quran(String tika, String anything) {
        this.anything = anything;
        Tika = tika;
    }

    public String getAnything() {
        return anything;
    }

    public void setAnything(String anything) {
        this.anything = anything;
    }

    public String getNamkoron() {
        return Namkoron;
    }

    public void setNamkoron(String namkoron) {
        Namkoron = namkoron;
    }

    public String getShanenujul() {
        return Shanenujul;
    }

    public void setShanenujul(String shanenujul) {
        Shanenujul = shanenujul;
    }

    public String getBaykkha() {
        return Baykkha;
    }

    public void setBaykkha(String baykkha) {
        Baykkha = baykkha;
    }

    public String getTika() {
        return Tika;
    }

    public void setTika(String tika) {
        Tika = tika;
    }

    public String getJogoshutro() {
        return Jogoshutro;
    }

    public void setJogoshutro(String jogoshutro) {
        Jogoshutro = jogoshutro;
    }

    public String getMulniti() {
        return Mulniti;
    }

    public void setMulniti(String mulniti) {
        Mulniti = mulniti;
    }
}
