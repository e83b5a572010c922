/*
 * Lists the two transfer directions, send and receive; toString returns each constant's Chinese
 * label rather than its constant name.
 */
package com.valvalio.ecs.esf.service.eface.base;

public enum Direction {
    // send or receive
    Dir_Send("发送"),
    Dir_Recv("接收");

    private String msg = "";

    Direction(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
