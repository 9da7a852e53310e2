/*
 * Replaces the two cell-adding methods of the PrimeFaces table exporter, reading the superclass's
 * private table, fonts and facet colour by reflection so that the cells go into the same PdfPTable
 * the rest of the export builds.
 */
package obvatia.webportal.util;

import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import jakarta.faces.context.FacesContext;

import java.awt.Color;
import java.lang.reflect.Field;

import org.primefaces.component.api.UIColumn;
import org.primefaces.component.datatable.DataTable;
import org.primefaces.component.datatable.export.DataTablePDFExporter;

/**
 * The PDF export of the tables. PrimeFaces' own exporter calls PdfPTable.addCell as a void method, which OpenPDF 2 declares
 * with a result, so the two methods that add cells are done here.
 */
public class ABSDataTablePDFExporter extends DataTablePDFExporter {

    @Override
    protected void exportCellValue(FacesContext context, DataTable table, UIColumn col, String text, int index) {
        // Wraps the text in a paragraph with the superclass's cellFont and hands it to the
        // inherited createCell.
        pdfTable().addCell(createCell(col, new Paragraph(text, (Font) field("cellFont"))));
    }

    @Override
    protected void addFacetValue(int rowSpan, int colSpan, String text) {
        PdfPCell cell = new PdfPCell(new Paragraph(text, (Font) field("facetFont")));
        Color facetBgColor = (Color) field("facetBgColor");
        // No background is set when the superclass has no facet colour.
        if (facetBgColor != null) {
            cell.setBackgroundColor(facetBgColor);
        }
        // Spans of 1 need no setting; a larger row span centres the text vertically and a larger
        // column span centres it horizontally.
        if (rowSpan > 1) {
            cell.setVerticalAlignment(PdfPCell.ALIGN_CENTER);
            cell.setRowspan(rowSpan);
        }
        if (colSpan > 1) {
            cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
            cell.setColspan(colSpan);
        }
        pdfTable().addCell(cell);
    }

    private PdfPTable pdfTable() {
        return (PdfPTable) field("pdfTable");
    }

    private Object field(String name) {
        try {
            // Looked up on DataTablePDFExporter rather than getClass(), because getDeclaredField
            // finds private fields only on the class that declares them.
            Field f = DataTablePDFExporter.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(this);
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field shows up as an IllegalStateException carrying the field
            // name.
            throw new IllegalStateException(name, e);
        }
    }
}
