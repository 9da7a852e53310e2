package obvatia.webportal.util;

import obvatia.newprintingengine.ReportEngineNew;

import jakarta.faces.context.ExternalContext;
import jakarta.faces.context.FacesContext;
import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sends a report of the report server to the browser.
 */
public final class ReportUtils {

    private static final Logger logger = LogManager.getLogger();

    private ReportUtils() {
    }

    /**
     * Keeps the reports printed later in this request in the session instead of sending them, for an action that then
     * goes to another page; that page fetches them ({@code UtilsController.sendKeptReport}).
     */
    public static void keepForNextPage() {
        // The flag lives in the request map, so only reports printed later in this same request
        // are kept.
        FacesContext.getCurrentInstance().getExternalContext().getRequestMap().put("keepReportForNextPage", Boolean.TRUE);
    }

    public static void printReport(ReportEngineNew ren) throws IOException {
        printReport(ren, Utils.VIEW_RPT_USE_PDF);
    }

    /**
     * Sends the report as PDF, or as CSV / Excel for the export options; an export is also kept in a file whose
     * URL is left in the request attribute "url".
     */
    public static void printReport(ReportEngineNew ren, int viewOption) throws IOException {
        // Only a trailing ".rpt" is removed. For example, "Invoice.rpt" gives the name "Invoice"
        // and the file "Invoice.pdf".
        String name = ren.getReportFileName().replaceFirst("\\.rpt$", "");
        byte[] content;
        String contentType;
        String extension;
        if (viewOption == Utils.VIEW_OPTION_EXPORT_TO_CSV) {
            content = ren.renderCsv();
            contentType = "text/csv";
            extension = ".csv";
        } else if (viewOption == Utils.VIEW_OPTION_EXPORT_TO_XLS) {
            content = ren.renderXls();
            contentType = "application/vnd.ms-excel";
            extension = ".xls";
        } else {
            content = ren.renderPdf();
            contentType = "application/pdf";
            extension = ".pdf";
        }
        FacesContext facesContext = FacesContext.getCurrentInstance();
        ExternalContext context = facesContext.getExternalContext();
        // A kept report goes to the session and nothing is written to the response, so the action
        // can still go to another page.
        if (context.getRequestMap().containsKey("keepReportForNextPage")) {
            // The session holds one kept report at a time; the next kept report overwrites both
            // entries.
            context.getSessionMap().put("reportAsBytes", content);
            context.getSessionMap().put("reportFileName", name + extension);
            return;
        }
        if (!".pdf".equals(extension)) {
            Path file = Files.createTempFile(name + "_", extension);
            Files.write(file, content);
            // The file stays on disk until the JVM exits.
            file.toFile().deleteOnExit();
            ((HttpServletRequest) context.getRequest()).setAttribute("url", file.toUri().toURL().toString());
        }
        logger.debug("report {} sent as {}", ren.getReportFileName(), contentType);
        context.setResponseContentType(contentType);
        // A PDF opens in the browser (inline); CSV and Excel files are downloaded (attachment).
        context.setResponseHeader("Content-Disposition", (".pdf".equals(extension) ? "inline" : "attachment") + "; filename=\"" + name + extension + "\"");
        context.setResponseContentLength(content.length);
        try (OutputStream out = context.getResponseOutputStream()) {
            out.write(content);
        }
        // Without this, JSF would go on to render a view after the bytes are written.
        facesContext.responseComplete();
    }
}
