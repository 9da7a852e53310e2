package obvatia.webportal.e2e;

import jakarta.servlet.SessionTrackingMode;
import java.io.File;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import org.eclipse.jetty.ee10.annotations.AnnotationConfiguration;
import org.eclipse.jetty.ee10.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.util.resource.Resource;

/** src/main/webapp + target/classes in an embedded Jetty 12 ee10 server on 127.0.0.1:&lt;free port&gt;. */
public final class EmbeddedWebApp implements AutoCloseable {

    public final Server server;
    public final WebAppContext context;
    public final String baseUrl;

    private EmbeddedWebApp() throws Exception {
        long t0 = System.nanoTime();
        // Relative paths resolve against the working directory, so the tests must run where
        // target/ and src/ lie.
        Path classes = Path.of("target/classes").toAbsolutePath();

        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(0);                                   // the OS picks a free port
        server.addConnector(connector);

        context = new WebAppContext() {
            // As jetty-maven-plugin's MavenWebAppContext: /WEB-INF/classes -> target/classes. Weld reads
            // WEB-INF/beans.xml, then scans getRealPath("/WEB-INF/classes"); without this it finds no beans.
            @Override
            public Resource getResource(String path) throws MalformedURLException {
                if (path != null && path.startsWith("/WEB-INF/classes")) {
                    // "/WEB-INF/classes/a/B.class" maps to target/classes/a/B.class, and
                    // "/WEB-INF/classes" alone maps to target/classes. A missing file gives null,
                    // like any absent resource.
                    Path p = classes.resolve(path.substring("/WEB-INF/classes".length()).replaceFirst("^/", ""));
                    return Files.exists(p) ? getResourceFactory().newResource(p) : null;
                }
                return super.getResource(path);
            }
        };
        context.setContextPath("/");
        context.setBaseResourceAsPath(Path.of("src/main/webapp").toAbsolutePath());
        context.setExtraClasspath(classes.toString());         // WEB-INF/classes: classloader + annotation scan
        // WEB-INF/lib as under jetty:run: the runtime-scope jars (listed by dependency:build-classpath) are scanned
        // for @HandlesTypes, web-fragment.xml (PrimeFaces' listener), META-INF/resources. Classes still load from
        // the test classpath: putting the jars into the webapp classloader too makes Weld see every beans.xml
        // twice (WELD-ENV-000033).
        for (String jar : Files.readString(Path.of("target/webapp-classpath.txt")).trim().split(File.pathSeparator)) {
            // The file holds one classpath string joined by the platform path separator, and trim
            // drops its trailing newline. If the file is missing this throws, and start() reports
            // it as IllegalStateException.
            context.getMetaData().addWebInfResource(context.getResourceFactory().newResource(Path.of(jar)));
        }
        // All SCIs now come from one classloader, so Jetty runs them in random order; jetty:run runs Jetty's CDI SCI
        // first (container classpath), otherwise Weld logs "No supported servlet container detected".
        context.setAttribute(AnnotationConfiguration.SERVLET_CONTAINER_INITIALIZER_ORDER,
                "org.eclipse.jetty.ee10.cdi.CdiServletContainerInitializer, *");
        // no ;jsessionid= in a new session's first page -> stable resource URLs -> HtmlUnit cache hits
        context.getSessionHandler().setSessionTrackingModes(EnumSet.of(SessionTrackingMode.COOKIE));
        context.setThrowUnavailableOnStartupException(true);   // fail fast if Weld/Mojarra do not start
        server.setHandler(context);
        server.start();

        // Read only after start(). With port 0 the real port exists only once the connector is
        // bound.
        baseUrl = "http://127.0.0.1:" + connector.getLocalPort() + "/";
        System.out.println("[e2e] Jetty started at " + baseUrl + " in " + (System.nanoTime() - t0) / 1_000_000 + " ms");
    }

    public static EmbeddedWebApp start() {
        try {
            return new EmbeddedWebApp();
        } catch (Exception e) {
            // getOrComputeIfAbsent's function cannot throw checked exceptions, so the failure is
            // wrapped as an unchecked one.
            throw new IllegalStateException("embedded Jetty did not start", e);
        }
    }

    @Override
    public void close() throws Exception {
        // Called once, when JUnit closes the root store at the end of the run.
        server.stop();
    }
}
