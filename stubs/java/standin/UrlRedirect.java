/*
 * Part of the stand-in of the app's server: sends the app's https requests for its *.example hosts
 * to StandInServer on 127.0.0.1, so the app keeps its URLs as written. Any other host is refused.
 */
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

final class UrlRedirect extends URLStreamHandler {

    /** System properties are shared by every Robolectric sandbox in the JVM; statics are not. */
    private static final String PORT = "standin.port";

    private UrlRedirect() { }

    static void install(int port) {
        System.setProperty(PORT, String.valueOf(port));
        if (System.getProperty(PORT + ".installed") == null) {
            URL.setURLStreamHandlerFactory(p -> "https".equals(p) ? new UrlRedirect() : null);
            System.setProperty(PORT + ".installed", "true");
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if (!u.getHost().endsWith(".example")) throw new IOException("No network for " + u.getHost());
        return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), u.getFile())
                .openConnection();
    }
}
