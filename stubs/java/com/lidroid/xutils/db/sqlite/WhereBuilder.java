/* Stand-in for xUtils 2 (com.lidroid.xutils): a WHERE clause whose values are bound as parameters. */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {
    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE");
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(columnName, op, value);
    }

    private WhereBuilder append(String columnName, String op, Object value) {
        String operator = op.trim().toUpperCase();
        if (!OPERATORS.contains(operator) || !columnName.matches("\\w+")) {
            throw new IllegalArgumentException("unsupported condition: " + columnName + " " + op);
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            sql.append("=".equals(operator) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public String getSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
