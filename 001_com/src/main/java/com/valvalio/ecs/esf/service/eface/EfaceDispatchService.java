/*
 * Hands a received message to the worker that EfaceDispatcher's singleton picks for it and returns
 * that worker's result; CALL holds this class's qualified name plus ".call".
 */
package com.valvalio.ecs.esf.service.eface;

import com.valvalio.ecs.esf.service.eface.dispatcher.dispatch.EfaceDispatcher;

public class EfaceDispatchService {
    public static final String CALL = "com.valvalio.ecs.esf.service.eface.EfaceDispatchService.call";

    public String call(String recvMsg) throws Exception {
        return EfaceDispatcher.getInstance().getWorker(recvMsg).doWork(recvMsg);
    }
}
