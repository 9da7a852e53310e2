/*
 * Answers GET by streaming a byte array taken from the HTTP session as an attachment named
 * labels.txt, or with a 404 when there is none.
 */
package obvatia.webportal.servlet;

import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends the label file last printed in the session ("labelsAsBytes") to the browser, once.
 */
public class PrintLabelsServlet extends HttpServlet {

    private static final Logger logger = LogManager.getLogger();

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // false keeps a session from being created, and no session is handled like no file.
        HttpSession session = request.getSession(false);
        byte[] bytes = session == null ? null : (byte[]) session.getAttribute("labelsAsBytes");
        if (bytes == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND, "Error generating label file!");
            return;
        }
        // Removed before writing, so a repeat request, or one after a failed write, gets the 404.
        session.removeAttribute("labelsAsBytes");
        logger.debug("label file of {} bytes sent", bytes.length);
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=\"labels.txt\"");
        // The length of the array tells the browser the full size before the body arrives.
        response.setContentLength(bytes.length);
        // try-with-resources closes the output stream after the write.
        try (OutputStream out = response.getOutputStream()) {
            out.write(bytes);
        }
    }
}
