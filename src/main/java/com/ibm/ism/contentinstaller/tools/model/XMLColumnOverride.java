/*
 * Describes how one column's value is overridden: the override carries a sequence, an SQL element
 * or a literal value, links back to the overridden XMLColumn, and can hold a timestamp shift. The
 * offset and unit setters normalise their raw text, so the getters return a parsed integer, a sign
 * flag and a singular lower-case unit.
 */
package com.ibm.ism.contentinstaller.tools.model;

/**
 * This class represents an override of a field in the XML document.  It will contain a sequence, a value, and a SQL blob
 * from which it will determine the value of an overriding field.  This class also maintains a variable
 * parentObjectColumn.  This variable is of type XMLColumn and represents the column that is overridden by this override.
 *
 */
public class XMLColumnOverride {

	private XMLColumn parentObjectColumn;

	private boolean isTimestamp;

	private String timestampOffset;

	/**
	 * Parsed form of timestampOffset; it is set to 0 when the text is null or not a number.
	 */
	private int timestampOffsetInt;

	private boolean positiveOffset;

	private String timestampUnits;

	private XMLSequenceType sequence;

	private XMLSQLType sql;

	private XMLValue value;

	private String parentValueTag;

	@Override
	public String toString() {
		return "XMLColumnOverride \n\n\t" + " sequence: " + this.sequence + "\n\t value: " + this.value + "\n\t parent: " + this.parentValueTag;
	}

	public boolean isTimestamp() {
		return isTimestamp;
	}

	public void setTimestamp(boolean isTimestamp) {
		this.isTimestamp = isTimestamp;
	}

	/**
	 * A non-numeric string such as "2d" sets the offset to "" and 0 and marks it non-positive. "0"
	 * and negative numbers such as "-3" parse as numbers but also leave positiveOffset false, so
	 * only values of 1 or more count as positive.
	 */
	public void setTimestampOffset(String offset) {
		if (offset != null) {
			try {
				this.timestampOffsetInt = Integer.parseInt(offset);
				this.timestampOffset = offset;
				if (timestampOffsetInt <= 0) {
					this.positiveOffset = false;
				} else {
					this.positiveOffset = true;
				}
			} catch (java.lang.NumberFormatException e) {
				this.timestampOffset = "";
				this.timestampOffsetInt = 0;
				this.positiveOffset = false;
			}
		} else {
			this.timestampOffset = "";
			this.timestampOffsetInt = 0;
		}
	}

	/**
	 * Lower-cases the unit and replaces anything outside the five accepted plurals with "days",
	 * then drops the last letter. For example, "Hours" gives "hour", "weeks" gives "day", and null
	 * gives "".
	 */
	public void setTimestampUnits(String units) {
		if (units != null) {
			this.timestampUnits = units.toLowerCase();
			if (!this.timestampUnits.equals("hours")
					&& !this.timestampUnits.equals("days")
					&& !this.timestampUnits.equals("months")
					&& !this.timestampUnits.equals("years")
					&& !this.timestampUnits.equals("minutes")) {
				this.timestampUnits = "days";
			}

			this.timestampUnits = this.timestampUnits.substring(0, this.timestampUnits.length() - 1);
		} else {
			this.timestampUnits = "";
		}
	}

	public String getTimestampOffset() {
		return this.timestampOffset;
	}

	public boolean isPositiveOffset() {
		return this.positiveOffset;
	}

	public int getTimestampOffsetInt() {
		return this.timestampOffsetInt;
	}

	public String getTimestampUnits() {
		return this.timestampUnits;
	}

	public XMLSequenceType getSequence() {
		return sequence;
	}

	public void setSequence(XMLSequenceType sequence) {
		this.sequence = sequence;
	}

	public XMLSQLType getSql() {
		return sql;
	}

	public void setSql(XMLSQLType sql) {
		this.sql = sql;
	}

	public XMLValue getValue() {
		return value;
	}

	public void setValue(XMLValue value) {
		this.value = value;
	}

	public XMLColumn getParentObjectColumn() {
		return this.parentObjectColumn;
	}

	public void setParentObjectColumn(XMLColumn parentColumn) {
		this.parentObjectColumn = parentColumn;
	}

	public String getParentValueTag() {
		return parentValueTag;
	}

	public void setParentValueTag(String parentValueTag) {
		this.parentValueTag = parentValueTag;
	}
}
