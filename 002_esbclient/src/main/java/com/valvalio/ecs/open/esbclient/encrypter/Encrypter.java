/*
 * Contract for encrypting a parameter map, optionally only at given field paths.
 */
package com.valvalio.ecs.open.esbclient.encrypter;

import java.util.List;
import java.util.Map;

/**
 * Encrypter
 **/
public interface Encrypter {

    public Object encrypt(List<String> encryptParamWords, Map<String, Object> param);

}
