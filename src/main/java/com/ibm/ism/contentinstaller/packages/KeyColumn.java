package com.ibm.ism.contentinstaller.packages;

import com.ibm.ism.contentinstaller.util.StringUtil;

/**
 * Rule for adding a prefix or suffix to a key column value, trimmed when the result would exceed
 * the database column size.
 */
public class KeyColumn {
	
	public static enum Type {
		PREFIX,
		SUFFIX
	};

	private String keyColumn = null;
	private String concatValue = null;
	private Type type = Type.PREFIX;
	private int dbColumnSize = 0;
	
	public KeyColumn(String keyColumn) {
		if(StringUtil.isEmpty(keyColumn)) {
			throw new IllegalArgumentException("keyColumnConcatenations: keyColumn parameter must have a concatValue");
		}
		this.keyColumn = keyColumn;
	}
	
	/**
	 * If dbColumnSize is set and the joined length exceeds it, the value is cut so the result fits.
	 * Example: prefix "X_", value "ABCDE", size 6 gives "X_ABCDE" (7), so the result is "X_BCDE".
	 * The concatValue itself is never cut.
	 */
	public String transform(String columnValue) {
		if(StringUtil.isEmpty(columnValue)) {
			return columnValue;
		}
		
		if(isPrefix()) {
			String newValue = (concatValue+columnValue);
			// With the default dbColumnSize of 0, no trimming is done.
			if (getDbColumnSize() > 0 && newValue.length() > getDbColumnSize()) {
				int cut = Math.min(columnValue.length(), newValue.length() - getDbColumnSize());
				newValue = (concatValue+columnValue.substring(cut, columnValue.length()));
			}
			return newValue;
		} else if (isSuffix()) {
			String newValue = (columnValue+concatValue);
			if (getDbColumnSize() > 0 && newValue.length() > getDbColumnSize()) {
				int cut = Math.min(columnValue.length(), newValue.length() - getDbColumnSize());
				newValue = (columnValue.substring(0,columnValue.length()-cut)+concatValue);
			}
			return newValue;
		} else {
			return columnValue;
		}
	}
	
	public String getConcatValue() {
		return concatValue;
	}
	
	public void setConcatValue(String concatValue) {
		this.concatValue = concatValue;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	public String getKeyColumn() {
		return keyColumn;
	}
	
	public int getDbColumnSize() {
		return dbColumnSize;
	}
	
	public void setDbColumnSize(int dbColumnSize) {
		this.dbColumnSize = dbColumnSize;
	}
	
	public void setPrefix() {
		this.type = Type.PREFIX;
	}
	
	public void setSuffix() {
		this.type = Type.SUFFIX;
	}
	
	public boolean isPrefix() {
		return this.type == Type.PREFIX;
	}
	
	public boolean isSuffix() {
		return this.type == Type.SUFFIX;
	}
	
	/**
	 * Equality uses only the key column name. Passing an object that is not a KeyColumn throws
	 * ClassCastException. hashCode is not overridden.
	 */
	@Override
	public boolean equals(Object keyColumn) {
		if(keyColumn == null) {
			return false;
		}
		
		KeyColumn kc = (KeyColumn) keyColumn;
		return this.getKeyColumn().equals(kc.getKeyColumn());
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("KeyColumn: [").append(this.keyColumn).append("]); ");
		buf.append("concatValue: [").append(this.concatValue).append("]); ");
		buf.append("Type: [").append(this.type).append("])");
		return buf.toString();
	}
}
