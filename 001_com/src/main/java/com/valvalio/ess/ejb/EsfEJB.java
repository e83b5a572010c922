/*
 * Stateless remote EJB mapped as EsfEJB; all of its behaviour comes from EjbAccessAgent.
 */
package com.valvalio.ess.ejb;

import com.ralsarex.base.ejb.EjbAccessAgent;

import javax.ejb.Remote;
import javax.ejb.Stateless;

@Stateless(mappedName = "EsfEJB")
@Remote(EsfEJBRemote.class)
public class EsfEJB extends EjbAccessAgent implements EsfEJBRemote {
    
    
    
}
