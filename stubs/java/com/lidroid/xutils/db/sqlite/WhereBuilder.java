/* Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause whose value is bound as a parameter. */
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    private final String sql;
    private final String[] args;

    private WhereBuilder(String sql, String[] args) {
        this.sql = sql;
        this.args = args;
    }

    /** Only "column = value" is asked for here. */
    public static WhereBuilder b(String columnName, String op, Object value) {
        // Any other operator throws here, where xUtils builds the condition.
        if (!"=".equals(op.trim()) || !columnName.matches("\\w+")) {
            throw new IllegalArgumentException("unsupported condition: " + columnName + " " + op);
        }
        return new WhereBuilder('"' + columnName + "\" = ?", new String[]{String.valueOf(value)});
    }

    public String getSql() {
        return sql;
    }

    public String[] getArgs() {
        return args;
    }
}
