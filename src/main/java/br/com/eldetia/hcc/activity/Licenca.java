package br.com.eldetia.hcc.activity;

import br.com.eldetia.hcc.R;

/**
 * Mostra a licença de uso do aplicativo.
 */
public class Licenca extends Sobre {

    @Override
    protected int titulo() {
        return R.string.licenca;
    }

    @Override
    protected int texto() {
        return R.string.textoLicenca;
    }
}
