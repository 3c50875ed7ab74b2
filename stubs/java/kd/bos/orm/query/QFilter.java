// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.orm.query;

import java.util.List;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    /**
     * The WHERE clause of these filters, each value added to params.
     */
    public static String toWhere(QFilter[] filters, List<Object> params) {
        StringBuilder where = new StringBuilder();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            where.append(where.length() == 0 ? " WHERE " : " AND ").append(filter.property).append(' ').append(filter.cp).append(" ?");
            params.add(filter.value);
        }
        return where.toString();
    }
}
