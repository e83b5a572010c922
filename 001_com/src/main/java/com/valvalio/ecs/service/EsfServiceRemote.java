/*
 * Adds no methods; it gives ServiceAccessible a name for EsfService to implement.
 */
package com.valvalio.ecs.service;

import com.valvalio.ecs.esf.service.scall.ServiceAccessible;

public interface EsfServiceRemote extends ServiceAccessible{

}
