/*
 * Builds the Encrypter for an algorithm, passing the mode and key through unchanged.
 */
package com.valvalio.ecs.open.esbclient.encrypter;

/**
 * EncrypterFactory
 **/
public class EncrypterFactory {

    public static Encrypter create(EncryptType encryptType, EncryptAlgorithmType algorithmType, String key) {
        Encrypter encrypter;
        switch (algorithmType) {
            case RSA:
                encrypter = new RSAEncrypter(encryptType, key);
                break;
            // AES shares the default branch, so any algorithm other than RSA yields an
            // AESEncrypter.
            case AES:
            default:
                encrypter = new AESEncrypter(encryptType, key);
                break;
        }
        return encrypter;
    }

}
