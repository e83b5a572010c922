/*
 * Exception type for this package that extends EsfException with the four usual constructors, each
 * passing its arguments straight to the matching superclass constructor unchanged.
 */
package com.valvalio.ecs.esf.service.eface.base;

import com.valvalio.ecs.esf.base.exception.EsfException;

public class EfaceException extends EsfException {
    private static final long serialVersionUID = -5949934692969952983L;

    public EfaceException() {
        super();
    }

    public EfaceException(String message) {
        super(message);
    }

    public EfaceException(String message, Throwable cause) {
        super(message, cause);
    }

    public EfaceException(Throwable cause) {
        super(cause);
    }

}
