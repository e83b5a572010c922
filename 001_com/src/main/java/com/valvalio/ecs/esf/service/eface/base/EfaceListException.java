/*
 * Gathers several causes in one exception. The list-taking constructor keeps the given list
 * itself, so later addCause calls append to that list. The cause-taking constructors also record
 * their cause, but the message-only ones start with no list. getMessage joins every recorded
 * cause's message with CRLF, so causes "a" and "b" give "a\r\nb", and it falls back to the
 * ordinary message when no list exists.
 */
package com.valvalio.ecs.esf.service.eface.base;

import java.util.ArrayList;
import java.util.List;

public class EfaceListException extends EfaceException {
    private static final long serialVersionUID = 3174737352314925380L;

    public EfaceListException() {
        super();
    }

    public EfaceListException(List<Throwable> allCauses) {
        super();
        this.allCauses = allCauses;
    }

    public EfaceListException(String message) {
        super(message);
    }

    public EfaceListException(String message, Throwable cause) {
        super(message, cause);
        addCause(cause);
    }

    public EfaceListException(Throwable cause) {
        super(cause);
        addCause(cause);
    }

    /**
     * Creates the list on first use, so an exception built without causes returns null from
     * getAllCauses until this runs.
     */
    public void addCause(Throwable cause) {
        if (allCauses == null) {
            allCauses = new ArrayList<Throwable>();
        }
        allCauses.add(cause);
    }

    /**
     * A cause whose message is null contributes the text "null", which is how StringBuffer appends
     * a null String.
     */
    public String getMessage() {
        if (allCauses != null) {
            StringBuffer sb = new StringBuffer();
            for (Throwable cause : allCauses) {
                if (sb.length() > 0) {
                    sb.append("\r\n");
                }
                sb.append(cause.getMessage());
            }

            return sb.toString();
        } else {
            return super.getMessage();
        }
    }

    public List<Throwable> getAllCauses() {
        return allCauses;
    }

    private List<Throwable> allCauses;
}
