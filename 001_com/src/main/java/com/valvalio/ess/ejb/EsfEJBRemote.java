/*
 * Remote interface for EsfEJB that adds nothing to IEjbAccessAgent.
 */
package com.valvalio.ess.ejb;

import com.ralsarex.base.ejb.IEjbAccessAgent;

public interface EsfEJBRemote  extends IEjbAccessAgent {

}
