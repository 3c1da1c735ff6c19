package com.ibm.ism.pmzhb.common;

import java.rmi.RemoteException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXCipher;
import psdi.util.MXCipherX;
import psdi.util.MXException;
import psdi.util.MXSession;

/**
 * This class uses Maximo classes to encrypt or decrypt (//save// password) data which are
 * sensitive like passwords stored in the properties file. Design was taken from
 * com.ibm.ism.pmzhb.common.MaximoPropertyEncryptorStandalone.
 *
 */
public class MaximoPropertyEncryptor {

	static final public String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
		+ "\n" + "5724-W78"
		+ "\n" + "(C) Copyright IBM Corp. 2010"
		+ "\n" + "All Rights Reserved"
		+ "\n" + "US Government Users Restricted Rights - Use, duplication or"
		+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		;
	
	/**
	 * Built once in the constructor from the seven crypto properties and reused for every call.
	 */
	private MXCipher mxCipher = null;
	
	/**
	 * Creates a MaximoPropertyEncryptor using the crypto properties stored in MAXPROPVALUE.
	 * 
	 * @param mxSession session used to read the crypto properties
	 * @throws RemoteException
	 * @throws MXException
	 */
	public MaximoPropertyEncryptor(MXSession mxSession) throws RemoteException, MXException
	{
		// The order of these values must match the MXCipher constructor arguments. Each value is a
		// separate MAXPROPVALUE query.
		String alg = getValueForProperty(mxSession, "mxe.security.crypto.algorithm");
		String mode = getValueForProperty(mxSession, "mxe.security.crypto.mode");
		String padding = getValueForProperty(mxSession, "mxe.security.crypto.padding");
		String key = getValueForProperty(mxSession, "mxe.security.crypto.key");
		String spec = getValueForProperty(mxSession, "mxe.security.crypto.spec");
		String modulo = getValueForProperty(mxSession, "mxe.security.crypto.modulus");
		String provider = getValueForProperty(mxSession, "mxe.security.provider");
		mxCipher = new MXCipher(alg, mode, padding, key, spec, modulo, provider);
	}
	
	/**
	 * Encrypts the given string.
	 * 
	 * @param stringToEncrypt plain text to encrypt
	 * @return the encrypted data in the x'..' hexadecimal form
	 * @throws MXException 
	 */
	public String encryptString(String stringToEncrypt) throws MXException
	{
		String retString = null;
		byte[] encData = ((MXCipherX)mxCipher).encData(stringToEncrypt);
		
		// Returns the bytes as x'..' hexadecimal text with two upper-case digits per byte.
		retString = convertEncryptedByteArrayDataToString(encData);
		
		return retString;
	}
	
	/**
	 * Returns the decrypted version of the encData parameter
	 * 
	 * @param encData the encrypted version of the string.
	 * @return mxCipher.decData(encData)
	 * @throws MXException 
	 */
	public String decryptMaximoData(byte[] encData) throws MXException
	{
		// Expects the raw encrypted bytes, not the x'..' text produced by encryptString.
		return mxCipher.decData(encData);
	}
	
	/** 
	 *  Converts the returned encrypted data byte array into a string format that Maximo can use to insert 
	 *  data into DB2. The method puts an "x'" in front of the encrypted data and then converts each 
	 *  byte in the data to the hexadecimal representation of it's ascii value(byte value & 0xFF in this case).
	 *	It also makes shure that 2 characters are used per byte, and if the hex representation is less than 2 
	 *  characters, a 0 will be added in front of the hexadecimal representaton. At the end a "'" is added.
	 *  It returns the Maximo DB2 encryption friendly representation String.
	 * @param encData
	 * @return
	 */
	private String convertEncryptedByteArrayDataToString(byte[] encData)
	{
		String outputString = "x'";
		for(byte i : encData)
		{
			// Masking with 0xFF maps negative bytes into 0..255. For example, byte -16 becomes 240
			// and then "F0", and byte 5 becomes "05" after padding. An empty array yields "x''".
			String currentHexNumber = Integer.toHexString(i&0xFF).toUpperCase();
			if(currentHexNumber.length() < 2)
			{
				currentHexNumber = "0"+currentHexNumber;
			}
			
			outputString += currentHexNumber;
		}
		outputString += "'";
		
		return outputString;
	}
	
	/**
	 * Reads the value of a property from the MAXPROPVALUE table.
	 * 
	 * @param mxSession
	 * @param propertyName
	 * @return the value of the property requested
	 * @throws MXException
	 * @throws RemoteException
	 */
	private String getValueForProperty(MXSession mxSession, String propertyName) throws MXException, RemoteException{
		MboSetRemote msr = mxSession.getMboSet("MAXPROPVALUE");
        try {
        // The reset clears the previous result before the new PROPNAME filter is applied. Only the
        // first matching row is read.
        msr.reset();
        msr.setQbe("PROPNAME", propertyName);
        MboRemote mr = msr.getMbo(0);
        return mr.getString("PROPVALUE");
        } finally {
            msr.close();
        }
    }
	
}
