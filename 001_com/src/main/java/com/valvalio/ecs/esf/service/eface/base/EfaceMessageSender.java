package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;

/**
 * Sends a message for ifCode through the engine and returns the reply.
 */
public interface EfaceMessageSender {
    String sendReceive(EfaceEngine efaceEngine, String sendMsg,
                       String ifCode);
}
