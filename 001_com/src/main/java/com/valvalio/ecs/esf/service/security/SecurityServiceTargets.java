/*
 * Map keys for the security calls, plus ENCRYPT and DECRYPT, which are PREFIX joined to a method
 * name of SecurityService.
 */
package com.valvalio.ecs.esf.service.security;

public interface SecurityServiceTargets {
	String ORIGINAL_VALUE ="ORIGINAL_VALUE";
	String ENRYPT_VALUE ="ENRYPT_VALUE";
	String DECRYPT_VALUE ="DECRYPT_VALUE";
	String SECURITY_TYPE ="SECURITY_TYPE";
	String PREFIX = "com.valvalio.ecs.esf.service.security.SecurityService.";
	
	String ENCRYPT = PREFIX + "encrypt"; 
	String DECRYPT = PREFIX + "decrypt"; 
}
