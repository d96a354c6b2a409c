/*
 * BaseHandler subclass whose only behaviour is passing the fixed string "senc" to its parent.
 */
package session;

import handler.BaseHandler;

public class SessionHandler extends BaseHandler {

    public SessionHandler() {
        super("senc");
    }
}
