package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.services.dto.ResultCamera;

public interface iAcessoBioDocument {
    /**
     * Retorno como sucesso da sessão de documento
     * */
    void onSuccessDocument(ResultCamera result);

    /**
     * Retorna em caso de erro na sessão de documento
     * */
    void onErrorDocument(String error);

    /**
     * Retorna em caso de erro na sessão de documento
     * */
    default void onErrorDocument(ErrorBio error) {
        onErrorDocument(error.getDescription());
    }
}
