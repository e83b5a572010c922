/*
 * Concrete service type; since it declares nothing, process and process2 come from
 * AbstractService.
 */
package com.valvalio.ecs.service;

import com.valvalio.ecs.esf.service.scall.AbstractService;

public class EsfService extends AbstractService implements EsfServiceRemote{

}
