/*
 * Describes one table as parallel lists indexed by column position (name, type, default value,
 * primary-key flag, version) plus a name-to-index map. addColumn appends to every list at once, so
 * a column's index is the order it was added and all lists stay the same length. Accessors check
 * only the upper bound and send a bad index or name to JunoUtil.logFatalAndExit; a negative index
 * reaches ArrayList, which throws. valueToString and createTableSql turn values and column types
 * into SQL text for CardRecord and DatabaseOpener.
 */
package com.renlato.android.junowallet.card;

import com.renlato.android.junowallet.Util.JunoUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CardSchema {
	private String tableName;
	private ArrayList<String> columnNames;
	private ArrayList<Integer> columnTypes;
	private ArrayList<Object> columnValues;
	private HashMap<String, Integer> columnIndexes;
	private ArrayList<Boolean> primaryKeyFlags;
	private ArrayList<Integer> columnVersions;

	public CardSchema(String name) {
		tableName = name;
		columnNames = new ArrayList<String>();
		columnTypes = new ArrayList<Integer>();
		columnValues = new ArrayList<Object>();
		columnIndexes = new HashMap<String, Integer>();
		primaryKeyFlags = new ArrayList<Boolean>();
		columnVersions = new ArrayList<Integer>();
	}
	
	public int columnCount() {
		return columnNames.size();
	}

	/**
	 * Adding a name twice keeps both list entries, but the map then points at the later index, so
	 * lookups by name reach only that one.
	 */
	public void addColumn(String name, int type, Object defaultValue,
						  boolean primaryKey, int v) {
		int index = columnNames.size();
		columnIndexes.put(name, index);

		columnNames.add(name);
		columnTypes.add(type);
		columnValues.add(defaultValue);
		primaryKeyFlags.add(primaryKey);
		columnVersions.add(v);
	}

	public String getTableName() {
		return tableName;
	}

	public String getColumnName(int column) {
		String name = "";
		if (column >= columnNames.size()) {
			JunoUtil.logFatalAndExit("invalid index " + column);
		} else {
			name = columnNames.get(column);
		}

		return name;
	}

	public String[] getColumnNamesUpTo(int version) {
		ArrayList<String> names = new ArrayList<String>();

		for (int i = 0; i < columnCount(); i++) {
			// Keeps columns added at or before version. The returned array holds only those
			// columns.
			if (columnVersions.get(i) <= version) {
				names.add(columnNames.get(i));
			}
		}

		// The array is sized to the list, so toArray fills and returns this same array.
		String[] array = new String[names.size()];
		return names.toArray(array);
	}

	/**
	 * Returns index 0 only if logFatalAndExit returns after an unknown name; hasColumn tests a
	 * name without that path.
	 */
	public int getColumnIndex(String column) {
		int index = 0;

		if (!columnIndexes.containsKey(column)) {
			JunoUtil.logFatalAndExit("invalid column " + column);
		} else {
			index = columnIndexes.get(column);
		}

		return index;
	}
	
	public boolean hasColumn(String column) {
		return (columnIndexes.containsKey(column));
	}
	
	public int getColumnType(int index) {
		int type = 0;

		if (index >= columnTypes.size()) {
			JunoUtil.logFatalAndExit("invalid index " + index);
		} else {
			type = columnTypes.get(index);
		}

		return type;
	}

	public Object getColumnValue(int index) {
		Object value = null;

		if (index >= columnValues.size()) {
			JunoUtil.logFatalAndExit("invalid index " + index);
		} else {
			value = columnValues.get(index);
		}

		return value;
	}
    
	public boolean isPrimaryKey(int index) {
		boolean ok = false;

		if (index >= primaryKeyFlags.size()) {
			JunoUtil.logFatalAndExit("invalid index " + index);
		} else {
			ok = primaryKeyFlags.get(index);
		}

		return ok;
	}
	
	public int getColumnVersion(int index) {
		int version = 0;

		if (index >= columnVersions.size()) {
			JunoUtil.logFatalAndExit("invalid index " + index);
		} else {
			version = columnVersions.get(index);
		}

		return version;
	}
	
	/**
	 * A null value gives an empty string, not null; integers use Integer.toString, so 1234 becomes
	 * "1234"; blob bytes are decoded with the platform default charset; an unknown type code gives
	 * null.
	 */
	public String valueToString(int index, Object thisvalue) {
		String strvalue = "";

		if (thisvalue == null) {
			strvalue = "";
		} else {
			switch (getColumnType(index)) {
			case COLUMN_TYPE_INTEGER:
				strvalue = ((Integer) thisvalue).toString();
				break;
			case COLUMN_TYPE_STRING:
			case COLUMN_TYPE_URL:
			case COLUMN_TYPE_ENCRYPTED_STRING:
				strvalue = (String) thisvalue;
				break;
			case COLUMN_TYPE_BLOB:
				JunoUtil.logNoOpPair("junodb","size: " + ((byte[]) thisvalue).length);
				strvalue = new String((byte[])thisvalue);
				break;
			default:
				strvalue = null;
				break;
			}
		}

		return strvalue;
	}
	
	/**
	 * Emits every column regardless of version, e.g. an INTEGER key id plus a STRING name gives
	 * CREATE TABLE IF NOT EXISTS t ( id INTEGER PRIMARY KEY, name TEXT); where the leading space
	 * comes from the name prefix.
	 */
	public String createTableSql() {
		String fieldsSql = "";
		for (int i = 0; i < columnCount(); i++) {
			if (!JunoUtil.isBlank(fieldsSql)) {
				fieldsSql += ",";
			}

			fieldsSql += " " + getColumnName(i);

			switch (getColumnType(i)) {
			case COLUMN_TYPE_INTEGER:
				fieldsSql += " INTEGER";
				break;
			case COLUMN_TYPE_STRING:
			case COLUMN_TYPE_URL:
			case COLUMN_TYPE_ENCRYPTED_STRING:
				fieldsSql += " TEXT";
				break;
			case COLUMN_TYPE_BLOB:
				fieldsSql += " BLOB";
				break;
			default:
				JunoUtil.logFatalAndExit("unknown type");
			}

			if (isPrimaryKey(i)) {
				fieldsSql += " PRIMARY KEY";
			}
		}

		String sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s);", getTableName(),
				fieldsSql);
		return sql;
	}
	
	public String dropTableSql() {
		return String.format("DROP TABLE IF EXISTS %s", getTableName());
	}
	
	/**
	 * Type codes stored in columnTypes; URL and encrypted-string columns are TEXT in the table and
	 * differ only in how CardRecord formats their values.
	 */
	public static final int COLUMN_TYPE_INTEGER = 0;
	public static final int COLUMN_TYPE_STRING = 1;
	public static final int COLUMN_TYPE_URL = 2;
	public static final int COLUMN_TYPE_BLOB = 3;
	public static final int COLUMN_TYPE_ENCRYPTED_STRING = 4;
}
