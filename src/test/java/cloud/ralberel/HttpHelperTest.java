/*
 * Runs a local JDK HttpServer to pin down HttpHelper. fetchText returns the body with its line
 * breaks dropped, and empty text on a 404. isUrlReachable is true for a 200 and false for a 302 or
 * a stopped server.
 */
package cloud.ralberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void reachableOnlyFor200AndFetchJoinsLines() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            int status = path.equals("/page") ? 200 : path.equals("/moved") ? 302 : 404;
            if (status == 302) ex.getResponseHeaders().set("Location", "/page");
            byte[] body = "first\nsecond\n".getBytes(StandardCharsets.UTF_8);
            // HEAD requests and non-200 replies send no body; a length of -1 in
            // sendResponseHeaders declares an empty response.
            boolean withBody = status == 200 && !"HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(status, withBody ? body.length : -1);
            if (withBody) ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();

        // The lines "first" and "second" come back as "firstsecond", so line breaks are removed
        // rather than turned into spaces.
        assertEquals("firstsecond", HttpHelper.fetchText(base + "/page"));
        assertEquals("", HttpHelper.fetchText(base + "/missing"));
        assertTrue(HttpHelper.isUrlReachable(base + "/page"));
        // A 302 pointing at the reachable /page still counts as unreachable.
        assertFalse(HttpHelper.isUrlReachable(base + "/moved"));
        server.stop(0);
        assertFalse(HttpHelper.isUrlReachable(base + "/page"));
    }
}
