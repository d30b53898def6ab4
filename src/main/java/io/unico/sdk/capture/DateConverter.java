package io.unico.sdk.capture;

import java.util.Date;

/**
 * Converte datas para um milissegundos
 */
public interface DateConverter {

    long toMillis(Date date);

    Date parse(String value);
}
