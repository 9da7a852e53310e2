/*
 * Servlet whose init publishes the plant, database code and version of the portal as
 * servlet-context attributes and flags a mismatch with the application server's version. Its
 * static helpers build JSF navigation outcomes and write to its logger.
 */
package obvatia.webportal.servlet;

import obvatia.proxy.ProxyAppServer;
import obvatia.webportal.annotations.AbsMainPage;
import obvatia.webportal.util.ABSAnnotationException;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Starts the portal (the servlet-context attributes it reads) and offers the navigation helpers.
 */
public class MainServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger();

    public static final String VERSION = "1.0.0";

    @Override
    public void init() {
        ServletContext servletContext = getServletContext();
        servletContext.setAttribute("web_server_plant", ProxyAppServer.getInstance().getWebServerPlant());
        servletContext.setAttribute("dbcode", ProxyAppServer.getInstance().getDatabaseCode());
        servletContext.setAttribute("versionFull", VERSION);
        String serverVersion = ProxyAppServer.getInstance().getServerVersion();
        // Written as VERSION.equals(serverVersion), so a null server version counts as a mismatch
        // instead of throwing.
        if (!VERSION.equals(serverVersion)) {
            // Set only on a mismatch; when the versions agree this attribute is not set here.
            servletContext.setAttribute("invalidVersionFound", serverVersion);
            logger.warn("Web portal version {} does not match the application server version {}", VERSION, serverVersion);
        }
        logger.info("Web portal {} started", VERSION);
    }

    public static String navigate(String page) {
        // Returns the page unchanged, so JSF forwards to it without a redirect.
        return page;
    }

    public static String navigateRedirect(String page) {
        // Appending faces-redirect=true makes JSF answer with a redirect: for "home" the outcome
        // is "home?faces-redirect=true".
        return page + "?faces-redirect=true";
    }

    /**
     * @return the redirect to the page of the controller's @AbsMainPage
     */
    public static String navigateRedirect(Class<?> clazz) throws ABSAnnotationException {
        // The annotation's value is the page name; a class without the annotation throws
        // ABSAnnotationException naming the class.
        AbsMainPage mainPage = clazz.getAnnotation(AbsMainPage.class);
        if (mainPage == null) {
            throw new ABSAnnotationException(clazz.getName() + " has no @AbsMainPage");
        }
        return navigateRedirect(mainPage.value());
    }

    public static void logInfo(String message) {
        logger.info(message);
    }

    public static void logInfo(String message, Throwable t) {
        logger.info(message, t);
    }

    public static void logStackTrace(Throwable t) {
        logger.error("", t);
    }
}
