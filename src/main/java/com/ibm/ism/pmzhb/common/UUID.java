package com.ibm.ism.pmzhb.common;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * I am a UUID generator. I am implemented as instantiable class to support
 * multiple UUID processors, even if I am used as factory class, having one
 * static method.
 * <p>
 * In fact, I do not guarantee the uniqueness unless:
 * <p>
 * <ul>
 * <li>We have the precaution measures in place (using only one Runtime for the
 * whole process)</li>
 * <li>The clock advances between two generated UUIDs.</li>
 * </ul>
 * <p>
 */
public class UUID {

	/**
	 * Standard copyright message.
	 */
	static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n5724-W78\n(C) Copyright IBM Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp."; //$NON-NLS-1$

	/**
	 * The number of UUID instances cached.
	 */
	private static final int countMax = 20;

	/**
	 * The granuality of clock we have assured.
	 */
	private static final int millis = 1;

	/**
	 * Our counter of list operations.
	 * <p>
	 * We start with -1 as counter as that's the way we're working with the
	 * counter.
	 */
	private static int count = -1;

	/**
	 * Cache with the first creation of UUIDs.
	 */
	private static UUID[] uuidCache = null;

	/**
	 * The middle value, i.e. the standard UUID part based on IP address and
	 * stir.
	 */
	private String midValue;

	/**
	 * Sole constructor.
	 * <p>
	 * That's also the place where we create the static parts which do not
	 * change becaus of time: The middle value that has to be a identity hash.
	 */
	private UUID() {
		final String methodName = "UUID()"; //$NON-NLS-1$

		String hexInetAddress = null;
		try {
			InetAddress inet = InetAddress.getLocalHost();
			// only the first four bytes of the address are used
			byte[] bytes = inet.getAddress();
			// Reads only the first four bytes, so this assumes an IPv4 address; shorter arrays
			// throw.
			hexInetAddress = format(getInt(bytes));

			String thisHashCode = format(System.identityHashCode(this));
			StringBuffer buf = new StringBuffer();
			buf.append(hexInetAddress);
			buf.append(thisHashCode);
			// midValue is the address part followed by the identity hash part.
			midValue = buf.toString();
		} catch (UnknownHostException ex) {
			ex.printStackTrace();
			midValue = format(0) + format(System.identityHashCode(this));
		}
	}

	/**
	 * I am the sole public static factory method to create UUIDs.
	 * <p>
	 * Operating that way, I provide a factory interface to the static UUID
	 * cache, which is built on the first call.
	 * 
	 * @return the UUID string
	 */
	public static String getUUID() {
		final String methodName = "getUUID()"; //$NON-NLS-1$

		// retrieve from the cache
		String uuid = getUUIbmDinstance().generateUUID();

		// I reduce the likelyhood of creating non-unique UUIDS by enforcing a
		// sleep value.
		// At least one tick, independently of hardware.
		// The countMax and millis values are constants.
		try {
			// but synchronize static values
			synchronized (UUID.class) {
				// Sleeping while holding the class lock serialises callers so each gets at least
				// one clock tick apart.
				Thread.sleep(millis);
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		return uuid;
	}

	/**
	 * I retrieve one instance of an UUID class.
	 * <p>
	 * <ul>
	 * <li>If the cache is not existent yet, I create and fill it.</li>
	 * <li>Then I hand out the next instance from the cache.</li>
	 * </ul>
	 * The creation of the cache is synchronized.
	 * 
	 * @return the local UUID instance
	 */
	private static UUID getUUIbmDinstance() {

		synchronized (UUID.class) {
			if (uuidCache == null) {
				// Twenty instances differ only by identity hash, which spreads the middle part of
				// the UUIDs.
				uuidCache = new UUID[countMax];
				for (int i = 0; i < countMax; i++) {
					uuidCache[i] = new UUID();
				}
			}
		}

		UUID uuidInstance = getFromCache();
		return uuidInstance;
	}

	/**
	 * I retrieve from the static cache.
	 * <p>
	 * I retrieve an instance from the static cache of UUID instances.
	 * <p>
	 * 
	 * @return the UUID instance
	 */
	private static UUID getFromCache() {

		synchronized (UUID.class) {
			// The counter cycles 0 to 19; it starts at -1 so the first call hands out slot 0.
			count++;
			count = (count == countMax ? 0 : count);

			// The index is read inside the lock, so each caller gets its own slot.
			return uuidCache[count];
		}

	}

	/**
	 * I build a UUID line.
	 * <p>
	 * 
	 * @return the UUID line
	 */
	public String generateUUID() {
		long timeNow = System.currentTimeMillis();
		// Keeps the low 32 bits of the millisecond clock, which wrap about every 49.7 days.
		int timeLow = ((int) timeNow) & 0xFFFFFFFF;

		StringBuffer buf = new StringBuffer();
		buf.append(format(timeLow));
		// Result is 24 hex digits: 8 from time, 8 from the address, 8 from the identity hash.
		buf.append(midValue);

		String uuid = buf.toString();
		return uuid;
	}

	/**
	 * I return an integer from a byte array.
	 * <p>
	 * We work with the four byte stuff for now, even if that's really a mis. in
	 * case of typing the object.
	 * 
	 * @param byteArray
	 *            the byte array to evaluate
	 * @return the integer
	 */
	private static int getInt(byte[] byteArray) {

		int intValue = 0;

		int ch1 = (byteArray[0] & 0xFF);
		int ch2 = (byteArray[1] & 0xFF);
		int ch3 = (byteArray[2] & 0xFF);
		int ch4 = (byteArray[3] & 0xFF);

		// Big-endian packing, e.g. bytes 10,0,0,1 give 0x0A000001.
		intValue = (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0);

		return intValue;

	}

	/**
	 * I format an integer's hex representation returning a String of bytes.
	 * 
	 * @param number
	 *            the integer to be formated
	 * @return the formated subtring
	 */
	public String format(int number) {
		byte[] array = new byte[4];

		array[0] = (byte) ((number >>> 0x18) & 0xFF);
		array[1] = (byte) ((number >>> 0x10) & 0xFF);
		array[2] = (byte) ((number >>> 0x08) & 0xFF);
		array[3] = (byte) ((number) & 0xFF);

		return format(array);
	}

	/**
	 * I transform an array of bytes into a string hex representation.
	 * 
	 * @param number
	 *            the array with bytes
	 * @return the formated subtring
	 */
	private String format(byte[] number) {
		StringBuffer toAppend = new StringBuffer();
		for (int i = 0; i < number.length; i++) {
			toAppend.append(format(number[i]));
		}

		return toAppend.toString();
	}

	/**
	 * I format a byte integer returning a String of hex digits for one byte.
	 * 
	 * @param number
	 *            the integer to be formated
	 * @return the formated string
	 */
	private String format(byte number) {
		StringBuffer toAppend = new StringBuffer();
		// Masking after the shift drops sign-extended bits of negative bytes, so -1 gives "ff".
		int hiNibble = (number >>> 4) & 0x0F;
		int loNibble = number & 0x0F;

		String hiDigit = Integer.toHexString(hiNibble);
		String loDigit = Integer.toHexString(loNibble);

		toAppend.append(hiDigit);
		toAppend.append(loDigit);

		return toAppend.toString();

	}

	public static void main(String[] args) {

		System.out.println(UUID.getUUID());
	}
}
