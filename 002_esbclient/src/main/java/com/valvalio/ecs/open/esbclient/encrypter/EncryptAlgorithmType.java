/*
 * Selects the cipher EncrypterFactory builds: AESEncrypter or RSAEncrypter.
 */
package com.valvalio.ecs.open.esbclient.encrypter;

/**
 * EncryptAlgorithmType
 **/
public enum  EncryptAlgorithmType {
	AES, RSA
}
