/*
 * Holds one record as nine String properties, each read and written through a plain getter and
 * setter pair with no validation, conversion or default values, so every field stays null until
 * its setter is called.
 */
package br.com.eldetia.hcc.modelo;

/**
 * No equals, hashCode or toString overrides exist, so two instances with identical field values
 * still compare by identity.
 */
public class HCC {

    private String numero;
    private String titulo;
    private String cantico;
    private String favorito;
    private String cifra;
    private String playback;
    /**
     * The two position fields are kept as text like the rest, so callers must parse them, and
     * nothing here checks that one relates to the other.
     */
    private String posicao_inicial;
    private String posicao_final;
    /**
     * Also plain text, so any yes or no meaning is decided by whatever string callers store and
     * compare.
     */
    private String varias_paginas;


    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getCantico() {
        return cantico;
    }

    public void setCantico(String cantico) {
        this.cantico = cantico;
    }

    public String getFavorito() {
        return favorito;
    }

    public void setFavorito(String favorito) {
        this.favorito = favorito;
    }

    public String getCifra() {
        return cifra;
    }

    public void setCifra(String cifra) {
        this.cifra = cifra;
    }

    public String getPlayback() {
        return playback;
    }

    public void setPlayback(String playback) {
        this.playback = playback;
    }

    public String getPosicao_inicial() {
        return posicao_inicial;
    }

    public void setPosicao_inicial(String posicao_inicial) {
        this.posicao_inicial = posicao_inicial;
    }

    public String getPosicao_final() {
        return posicao_final;
    }

    public void setPosicao_final(String posicao_final) {
        this.posicao_final = posicao_final;
    }

    public String getVarias_paginas() {
        return varias_paginas;
    }

    public void setVarias_paginas(String varias_paginas) {
        this.varias_paginas = varias_paginas;
    }


}
