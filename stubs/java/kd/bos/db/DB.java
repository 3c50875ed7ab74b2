// Stand-in for the host platform: only the members the project calls, doing the work plainly in-process.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.MainEntityType;

/**
 * The host's database: an in-memory H2 database holding the host's tables (host.sql) and the
 * project's own entities and preset data (schema/xiaok.sql). An entity is a table.
 */
public class DB {

    private static final String URL = "jdbc:h2:mem:host;DB_CLOSE_DELAY=-1";

    private static boolean ready;

    public static long genLongId(String entityName) {
        return ((Number) query("", "SELECT NEXT VALUE FOR host_id_seq AS id").get(0).get("id")).longValue();
    }

    /**
     * Drops every table and loads the scripts again, as a fresh install of the host does.
     */
    public static synchronized void reset() {
        try (Connection conn = DriverManager.getConnection(URL, "sa", ""); Statement st = conn.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            st.execute("RUNSCRIPT FROM 'classpath:/host.sql'");
            st.execute("RUNSCRIPT FROM 'classpath:/schema/xiaok.sql'");
            ready = true;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Connection connect() throws SQLException {
        if (!ready) {
            reset();
        }
        return DriverManager.getConnection(URL, "sa", "");
    }

    /**
     * The entity's type, with a property for each column of its table.
     */
    public static MainEntityType entityType(String entityName) {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, "SELECT * FROM " + entityName + " WHERE 1 = 0");
             ResultSet rs = ps.executeQuery()) {
            return typeOf(entityName, rs.getMetaData());
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static MainEntityType typeOf(String entityName, ResultSetMetaData md) throws SQLException {
        MainEntityType type = new MainEntityType(entityName);
        for (int i = 1; i <= md.getColumnCount(); i++) {
            type.addProperty(md.getColumnLabel(i).toLowerCase());
        }
        return type;
    }

    public static DynamicObjectCollection query(String entityName, String sql, Object... params) {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            MainEntityType type = typeOf(entityName, md);
            DynamicObjectCollection rows = new DynamicObjectCollection();
            while (rs.next()) {
                DynamicObject row = new DynamicObject(type);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.set(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static int execute(String sql, Object... params) {
        try (Connection conn = connect(); PreparedStatement ps = prepare(conn, sql, params)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
        PreparedStatement ps = conn.prepareStatement(sql);
        for (int i = 0; params != null && i < params.length; i++) {
            Object value = params[i];
            if (value instanceof Date && !(value instanceof Timestamp)) {
                value = new Timestamp(((Date) value).getTime());
            }
            ps.setObject(i + 1, value);
        }
        return ps;
    }
}
