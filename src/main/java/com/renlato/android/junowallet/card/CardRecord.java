/*
 * Holds one row of a card table as values keyed by column index, read against a CardSchema, and
 * renders that row as SQL text for SQLite. Reads go through getValue, which falls back to the
 * schema default for any column never set. Each value in generated SQL passes valueToString, then
 * formatColumn (URL encoding or encryption by column type), then escapeQuotes, and is wrapped in
 * double quotes. The version arguments keep only columns whose schema version is at or below it,
 * while every primary-key column always forms the WHERE clause.
 */
package com.renlato.android.junowallet.card;

import android.net.Uri;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.HashMap;

public class CardRecord {
	protected CardSchema schema;
	protected HashMap<Integer, Object> values;
	
	public CardRecord(CardSchema newSchema){
		schema = newSchema;
		values = new HashMap<Integer, Object>();
	}
	
	/**
	 * Joins every primary-key column as name="value" with AND, e.g. keys id=7 and code=x give
	 * id="7" AND code="x"; with no key column it returns an empty string.
	 */
	public String buildWhereClause() {
		String sql = "";

		for (int i = 0; i < schema.columnCount(); i++) {
			if (schema.isPrimaryKey(i)) {	
				if (!JunoUtil.isBlank(sql)) {
					sql += " AND ";
				}
				sql += String.format("%s=\"%s\"", schema.getColumnName(i),
						escapeQuotes(formatColumn(i)));
			}
		}

		return sql;
	}
	
	public String buildDeleteSql() {
		String sql = String.format("DELETE FROM %s WHERE %s",
				schema.getTableName(), buildWhereClause());
		return sql;
	}
	
	/**
	 * Sets each non-key column at or below version; with version 2, a column added at version 3 is
	 * left out of SET, but key columns still go into WHERE whatever their version.
	 */
	public String buildUpdateSql(int version) {
		String sql = "";

		for (int i = 0; i < schema.columnCount(); i++) {
			if (version >= schema.getColumnVersion(i)) {
				if (!schema.isPrimaryKey(i)) {
					if (!JunoUtil.isBlank(sql)) {
						sql += ",";
					}
					
					sql += String.format("%s=\"%s\"", schema.getColumnName(i),
							escapeQuotes(formatColumn(i)));					
				}
			}
		}

		String finalsql = String.format("UPDATE %s SET %s WHERE %s",
				schema.getTableName(), sql, buildWhereClause());
		return finalsql;
	}
	
	public String buildInsertSql(int version) {
		String columnsSql = "";
		String valuesSql = "";
		for (int i = 0; i < schema.columnCount(); i++) {
			if (version >= schema.getColumnVersion(i)) {

				if (!JunoUtil.isBlank(columnsSql)) {
					columnsSql += ",";
					valuesSql += ",";
				}

				columnsSql += schema.getColumnName(i);
				valuesSql += String.format("\"%s\"", escapeQuotes(formatColumn(i)));
			}
		}

		return String.format("INSERT INTO %s (%s) VALUES (%s)", schema
				.getTableName(), columnsSql, valuesSql);
	}

	// doubles embedded quotes so a value cannot leave its quoted SQL literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	private Object getValue(int index) {
		// containsKey is used rather than a null check, so a column explicitly set to null stays
		// null instead of taking the default.
		if (!values.containsKey(index)) {
			return schema.getColumnValue(index);
		}

		return values.get(index);
	}
	protected Integer getInteger(String column) {
		Integer idx = schema.getColumnIndex(column);
		Integer value = 0;

		if (schema.getColumnType(idx) != CardSchema.COLUMN_TYPE_INTEGER) {
			JunoUtil.logFatalAndExit("non-integer type " + column);
		} else {
			try {
				// A stored value of another type, such as a String put in by setValue, throws
				// ClassCastException here, and the schema default is used instead.
				value = (Integer) getValue(idx);
			} catch (ClassCastException e) {
				value = (Integer) schema.getColumnValue(idx);
			}
		}

		return value;
	}

	protected String getString(String column) {
		Integer idx = schema.getColumnIndex(column);
		String value = null;

		if (schema.getColumnType(idx) == CardSchema.COLUMN_TYPE_STRING
				|| schema.getColumnType(idx) == CardSchema.COLUMN_TYPE_ENCRYPTED_STRING
				|| schema.getColumnType(idx) == CardSchema.COLUMN_TYPE_URL) {
			value = (String) getValue(idx);
		} else {
			JunoUtil.logFatalAndExit("non-string type " + column);
		}

		return value;
	}
	
	protected String valueToString(int index) {
		return schema.valueToString(index, getValue(index));
	}

	protected String formatColumn(int index) {
		String value = valueToString(index);

		if (value != null) {
			if (schema.getColumnType(index) == CardSchema.COLUMN_TYPE_URL) {
				value = Uri.encode(value);
			} else if (schema.getColumnType(index) == CardSchema.COLUMN_TYPE_ENCRYPTED_STRING) {
				value = JunoUtil.encryptPrefixed(value);
			}
		}

		return value;
	}
	
	public boolean setValue(String column, Object value) {
		values.put(schema.getColumnIndex(column), value);
		return true;
	}

	public boolean setValue(int index, Object value) {
		values.put(index, value);
		return true;
	}
	
	public boolean parseResponse(String element) {
		HashMap<String, String> queryValues = new HashMap<String, String>();

		JunoUtil.parseQueryString(element, queryValues);

		// Keys the schema lacks are ignored, and blob columns fall through the switch without
		// being set.
		for (String key : queryValues.keySet()) {
			if (schema.hasColumn(key)) {
				Integer idx = schema.getColumnIndex(key);
				String strval = queryValues.get(key);

				switch (schema.getColumnType(idx)) {
				case CardSchema.COLUMN_TYPE_INTEGER:
					if (key.equals("balance") || key.equals("originalValue")) {
						strval = JunoUtil.dollarsToCentsString(strval);
					}
					// Integer.parseInt throws NumberFormatException on non-numeric text, and keys
					// handled earlier in this loop stay set.
					setValue(idx, Integer.parseInt(strval));
					break;
				case CardSchema.COLUMN_TYPE_STRING:
				case CardSchema.COLUMN_TYPE_URL:
				case CardSchema.COLUMN_TYPE_ENCRYPTED_STRING:
					setValue(idx, strval);
					break;
				case CardSchema.COLUMN_TYPE_BLOB:
				}
			}
		}

		return true;
	}
	

	/**
	 * Stored values stay keyed by index, so they are read against whatever column now sits at each
	 * position.
	 */
	public void setSchema(CardSchema schema) {
		this.schema = schema;
	}
}
