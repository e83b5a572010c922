/*
 * Chooses a decrypter by algorithm: RSA gets an RSADecrypter, and every other value falls through
 * to AESDecrypter.
 */
package com.valvalio.ecs.open.esbclient.decrypter;

import com.valvalio.ecs.open.esbclient.encrypter.EncryptAlgorithmType;
import com.valvalio.ecs.open.esbclient.encrypter.EncryptType;

public class DecrypterFactory {


    public static Decrypter create(EncryptType encryptType, EncryptAlgorithmType algorithmType, String key){
        Decrypter decrypter;
        // A null algorithmType throws NullPointerException here, as switching on a null enum does.
        switch (algorithmType){
            case RSA:
                decrypter=new RSADecrypter(encryptType,key);
                break;
            default :
                decrypter=new AESDecrypter(encryptType,key);
        }
        return decrypter;
    }
}
