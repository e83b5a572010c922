/*
 * Encryption mode: none, chosen dot-path fields, or the whole parameter map.
 */
package com.valvalio.ecs.open.esbclient.encrypter;

/**
 * EncryptType
 **/
public enum  EncryptType {
    NO, SINGLE, ENTIRETY
}
