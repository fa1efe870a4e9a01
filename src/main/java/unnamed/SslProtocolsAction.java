/*
 * Looks up SSLParameters.setApplicationProtocols reflectively inside a privileged action;
 * getMethod throws NoSuchMethodException where the runtime lacks that method.
 */
package unnamed;

import java.security.PrivilegedExceptionAction;

import javax.net.ssl.SSLParameters;

public class SslProtocolsAction implements PrivilegedExceptionAction {
    @Override
    public Object run() throws Exception {
        return SSLParameters.class.getMethod("setApplicationProtocols", new Class[]{String[].class});
    }
}
