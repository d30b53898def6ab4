package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ErrorBio;
import com.privora.acessobio_android.services.dto.ResultCamera;

public interface iAcessoBioSelfie {
    /**
     * Retorno de sucesso na sessão de selfie
     * */
    void onSuccessSelfie(ResultCamera result);

    /**
     * Retorna erro na sessão de selfie
     * */
    void onErrorSelfie(ErrorBio error);

}
