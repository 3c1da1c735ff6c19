package com.ibm.ism.pmzhb.os.common;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Allow the manipulation of list of NIC port device number(s). It can be used,
 * also, to validate the existence of a NIC port device number in the list.
 */
public class NicPortDeviceNumberHelper {
	/**
	 * This constant is not read by any member of this class.
	 */
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	private static final Class clazz = NicPortDeviceNumberHelper.class;
	private final static String LOGGER = "maximo.application.pmzhb";

	/**
	 * A HashSet, so duplicates collapse to one entry and toString does not keep insertion order.
	 * Entries are stored exactly as given, so " 0600" and "0600" count as two different numbers.
	 */
	private Set<String> portDeviceNumberSet = new HashSet<String>();

	private static final String DELIMITER = ",";

	public NicPortDeviceNumberHelper() {
	}

	/**
	 * @param portDeviceNumbers Array of Strings representing port device numbers
	 */
	public NicPortDeviceNumberHelper(String[] portDeviceNumbers) {
		this();
		// This adds to the empty set made by the no-argument constructor, so duplicates within the
		// array are counted once.
		setPortDeviceNumbers(portDeviceNumbers);
	}

	/**
	 * ctor.
	 * 
	 * @param portDeviceNumberString List of comma separated port device numbers
	 *                               that is set. Can be a single value.
	 */
	public NicPortDeviceNumberHelper(String portDeviceNumberString) {
		this();
		// A null string fails here, because init hands it straight to Pattern.split.
		init(portDeviceNumberString);
	}

	/**
	 * Method to initialize the Helper with a list of comma separated port device
	 * numbers. Removes any previously set values.
	 * 
	 * @param portDeviceNumberList Comma separated list of Strings representing port
	 *                             device numbers
	 */
	public void init(String portDeviceNumberList) {
		// The set is cleared before parsing, so values from earlier calls never survive a re-init.
		portDeviceNumberSet.clear();
		// Splitting "0600,0601,0600" gives three tokens that collapse to two set entries. An empty
		// string yields one empty token, which counts as one entry. Trailing empty tokens such as
		// in "0600," are dropped, but an inner one as in "0600,,0601" is kept as "".
		String[] values = parseString(portDeviceNumberList);
		setPortDeviceNumbers(values);
	}

	/**
	 * Method to add from an Array of Strings representing port device numbers
	 * 
	 * @param portDeviceNumbers Array of Strings representing port device numbers
	 */
	public void setPortDeviceNumbers(String[] portDeviceNumbers) {
		// Values are added to what is already held, with no clearing, unlike init. A null array
		// throws a NullPointerException, while null elements are stored as given.
		for (String portDeviceNumber : portDeviceNumbers) {
			portDeviceNumberSet.add(portDeviceNumber);
		}
	}

	/**
	 * @return Number of unique port device numbers.
	 */
	public int getNumberOfUniquePortDeviceNumbers() {
		return portDeviceNumberSet.size();
	}

	/**
	 * Method to determine if a port device number is set. If it is not set the
	 * method returns false, otherwise returns true.
	 * 
	 * @param portDeviceNumber
	 * 
	 * @return True if that object exists in the list of port device numbers.
	 * 
	 * @see java.lang.Object.equals ()
	 */
	public boolean contains(String portDeviceNumber) {
		return portDeviceNumberSet.contains(portDeviceNumber);
	}

	/**
	 * @return The list of unique port device numbers as Strings separated by comma.
	 * 
	 * @see java.lang.Object#toString ()
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		for (final Iterator<String> i = portDeviceNumberSet.iterator(); i.hasNext();) {
			// The delimiter goes only between entries, so an empty set gives "" and one entry
			// gives no comma.
			if (0 < sb.length()) {
				sb.append(DELIMITER);
			}
			sb.append(i.next());
		}
		return sb.toString();

	}

	/**
	 * Method to parse comma separated Strings.
	 * 
	 * @return Array of Strings
	 */
	private String[] parseString(String value) {
		// The pattern is compiled on every call. Because DELIMITER is used as a regex, changing it
		// to a character like "." or "|" would change its meaning.
		final Pattern pattern = Pattern.compile(DELIMITER);
		return pattern.split(value);
	}
}
