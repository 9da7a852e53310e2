// Stand-in for the report server: describes the query behind a report request as plain text.
package obvatia.newprintingengine;

import obvatia.newprintingengine.exceptions.ReportServerConnectionException;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class PrintingEngineManager {

    private static final PrintingEngineManager INSTANCE = new PrintingEngineManager();

    private PrintingEngineManager() {
    }

    public static PrintingEngineManager getInstance() {
        return INSTANCE;
    }

    /**
     * A pseudo query of the report: "select * from <report> where NAME in ('v1', 'v2') and ...".
     */
    public String getSQL(ReportEngineNew ren) throws ReportServerConnectionException {
        if (ren == null || ren.getReportFileName() == null || ren.getReportFileName().isBlank()) {
            throw new ReportServerConnectionException("No report file given");
        }
        String table = ren.getReportFileName().replaceAll("\\.rpt$", "").replaceAll("[^A-Za-z0-9_]", "_");
        StringBuilder sql = new StringBuilder("select * from ").append(table);
        String where = ren.getParameters().entrySet().stream()
                .map(PrintingEngineManager::condition)
                .collect(Collectors.joining(" and "));
        if (!where.isEmpty()) {
            sql.append(" where ").append(where);
        }
        return sql.toString();
    }

    private static String condition(Map.Entry<String, List<String>> parameter) {
        String values = parameter.getValue().stream()
                .map(v -> "'" + String.valueOf(v).replace("'", "''") + "'")
                .collect(Collectors.joining(", "));
        return parameter.getKey() + (parameter.getValue().size() == 1 ? " = " + values : " in (" + values + ")");
    }
}
