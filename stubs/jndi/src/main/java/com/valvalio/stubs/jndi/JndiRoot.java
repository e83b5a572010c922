package com.valvalio.stubs.jndi;

/**
 * Marks the jar of the JNDI stand-in (simple-jndi in place of WebLogic's JNDI tree).
 * jndi.properties names this class as simple-jndi's jarMarkerClass, so the DataSource entries
 * under jndi/ are read from the jar that holds it.
 */
public final class JndiRoot {
	private JndiRoot() {
	}
}
