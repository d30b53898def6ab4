package com.privora.acessobio_android;

import com.privora.acessobio_android.services.dto.ErrorBio;

public interface AcessoBioListener {
    /**
     * Callback para usuário cancelando a sessão
     * */
    void onUserClosedCameraManually();

    /**
     * Callback para sistema cancelando a sessão
     * */
    void onSystemClosedCameraTimeoutSession();

    /**
     * Callback para sistema mudando o tipo de câmera para inferência
     * */
    void onSystemChangedTypeCameraTimeoutFaceInference();

    /**
     * Retorno de erros
     * */
    void onErrorAcessoBio(ErrorBio error);

}
