package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.service.eface.engine.EfaceEngine;

/**
 * Sends a message through the engine, given the previous sender's reply, and returns the reply.
 */
public interface EfaceMessageSender {
    String sendReceive(EfaceEngine efaceEngine, String sendMsg,
                       String lastSenderReturnMsg);
}
