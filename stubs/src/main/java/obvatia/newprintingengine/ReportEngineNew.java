// Stand-in for the report server: a report request (report file and parameters), rendered as a plain PDF, CSV or XLS listing the parameters
// and the parameter rows stored under its report run ID.
package obvatia.newprintingengine;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import obvatia.bl.applicationaccess.ReportParam;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.ProxyAppServer;
import obvatia.util.SelectionCriteria;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;

public class ReportEngineNew {

    private static final String RUN_ID = "{?PARAM_REPORT_RUN_ID}";
    private static final String RUN_ROW = "REPORT_RUN_ROW";

    private final String reportFileName;
    private final LinkedHashMap<String, List<String>> parameters = new LinkedHashMap<>();

    public ReportEngineNew(String reportFileName) {
        this.reportFileName = reportFileName;
    }

    public String getReportFileName() {
        return reportFileName;
    }

    /**
     * Adds a value to the parameter; a parameter set more than once holds all its values in the order they were set.
     */
    public void setParameter(String name, String value) {
        parameters.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    Map<String, List<String>> getParameters() {
        return Collections.unmodifiableMap(parameters);
    }

    public byte[] renderPdf() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        try {
            PdfWriter.getInstance(document, out);
            document.open();
            document.addTitle(String.valueOf(reportFileName));
            document.add(new Paragraph("Report: " + reportFileName, FontFactory.getFont(FontFactory.HELVETICA_BOLD, 14)));
            document.add(new Paragraph(" "));
            PdfPTable table = new PdfPTable(2);
            table.setWidthPercentage(100);
            Font bold = FontFactory.getFont(FontFactory.HELVETICA_BOLD, 10);
            Font normal = FontFactory.getFont(FontFactory.HELVETICA, 10);
            table.addCell(new Paragraph("Parameter", bold));
            table.addCell(new Paragraph("Value", bold));
            for (Map.Entry<String, List<String>> e : parameters.entrySet()) {
                table.addCell(new Paragraph(e.getKey(), normal));
                table.addCell(new Paragraph(String.join(", ", e.getValue()), normal));
            }
            for (String row : runRows()) {
                table.addCell(new Paragraph(RUN_ROW, normal));
                table.addCell(new Paragraph(row, normal));
            }
            document.add(table);
        } catch (DocumentException e) {
            throw new IllegalStateException("Cannot render report " + reportFileName, e);
        } finally {
            document.close();
        }
        return out.toByteArray();
    }

    public byte[] renderCsv() {
        StringBuilder sb = new StringBuilder();
        for (String[] row : rows()) {
            sb.append(csv(row[0])).append(';').append(csv(row[1])).append("\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public byte[] renderXls() {
        try (HSSFWorkbook workbook = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            HSSFSheet sheet = workbook.createSheet("Report");
            int r = 0;
            for (String[] row : rows()) {
                Row xlsRow = sheet.createRow(r++);
                xlsRow.createCell(0).setCellValue(row[0]);
                xlsRow.createCell(1).setCellValue(row[1]);
            }
            sheet.autoSizeColumn(0);
            sheet.autoSizeColumn(1);
            workbook.write(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The report name, then one row per parameter value, then the rows stored under the run ID.
     */
    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] {"REPORT", String.valueOf(reportFileName)});
        for (Map.Entry<String, List<String>> e : parameters.entrySet()) {
            for (String value : e.getValue()) {
                rows.add(new String[] {e.getKey(), value == null ? "" : value});
            }
        }
        runRows().forEach(row -> rows.add(new String[] {RUN_ROW, row}));
        return rows;
    }

    /**
     * The parameter rows stored under the report's run ID (PARAM_REPORT_RUN_ID), each as the fields it has set.
     */
    private List<String> runRows() {
        List<String> rows = new ArrayList<>();
        List<String> runId = parameters.get(RUN_ID);
        if (runId == null) {
            return rows;
        }
        SelectionCriteria sc = new SelectionCriteria();
        sc.addEqualCondition("reportRunID", Long.parseLong(runId.get(0)));
        try {
            for (ReportParam rp : ProxyAppServer.getInstance().getApplicationAccessMgr(null).genericGetAll(sc, ReportParam.class)) {
                StringJoiner row = new StringJoiner(", ");
                for (Field f : ReportParam.class.getDeclaredFields()) {
                    f.setAccessible(true);
                    Object value = f.get(rp);
                    if (value != null && !(value instanceof Number n && n.doubleValue() == 0) && !"reportRunID".equals(f.getName())) {
                        row.add(f.getName() + "=" + value);
                    }
                }
                rows.add(row.toString());
            }
        } catch (ServerArchipelException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot read the rows of report run " + runId.get(0), e);
        }
        return rows;
    }

    private static String csv(String s) {
        if (s.contains(";") || s.contains("\"") || s.contains("\n") || s.contains("\r")) {
            return "\"" + s.replace("\"", "\"\"") + "\"";
        }
        return s;
    }
}
