/*
 * Looks up SSLEngine's public getApplicationProtocol method reflectively as a privileged action;
 * getMethod throws NoSuchMethodException when it is absent.
 */
package unnamed;

import java.security.PrivilegedExceptionAction;

import javax.net.ssl.SSLEngine;

public class ApplicationProtocolMethodAction implements PrivilegedExceptionAction {
    @Override
    public Object run() throws Exception {
        return SSLEngine.class.getMethod("getApplicationProtocol");
    }
}
