package com.ibm.ism.pmzhb.common;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.util.MXCipher;
import psdi.util.MXCipherX;
import psdi.util.MXException;

/**
 * This class uses Maximo classes to encrypt or decrypt (//save// password) data which are
 * sensitive like passwords which are stored in the propreties file.
 *
 */
public class MaximoPropertyEncryptorStandalone {

	static final public String IBM_COPYRIGHT = "Licensed Materials - Property of IBM"
		+ "\n" + "5724-W78"
		+ "\n" + "(C) Copyright IBM Corp. 2010"
		+ "\n" + "All Rights Reserved"
		+ "\n" + "US Government Users Restricted Rights - Use, duplication or"
		+ "\n" + " disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
		;
	
	private MXCipher mxCipher = null;
	
	/**
	 * Creates a MaximoPropertyEncryptorStandalone
	 * 
	 * @param hostname
	 * @param port
	 * @param dbname
	 * @param username
	 * @param password
	 * @throws MXException
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	public MaximoPropertyEncryptorStandalone(String hostname, String port, String dbname, String username, String password) throws MXException, ClassNotFoundException, SQLException
	{
		// The connection is needed only to read the crypto properties, and it is closed before the
		// cipher is built.
		Connection con = getConnection(hostname, port, dbname, username, password);
		String alg, mode, padding, key, spec, modulo, provider;
		try {
			// The Statement is closed with its connection.
			Statement myStatement = con.createStatement();
			// All seven reads share one Statement. Their order must match the MXCipher constructor
			// arguments.
			alg = getValueForProperty(myStatement, "mxe.security.crypto.algorithm");
			mode = getValueForProperty(myStatement, "mxe.security.crypto.mode");
			padding = getValueForProperty(myStatement, "mxe.security.crypto.padding");
			key = getValueForProperty(myStatement, "mxe.security.crypto.key");
			spec = getValueForProperty(myStatement, "mxe.security.crypto.spec");
			modulo = getValueForProperty(myStatement, "mxe.security.crypto.modulus");
			provider = getValueForProperty(myStatement, "mxe.security.provider");
		} finally {
			con.close();
		}
		
		mxCipher = new MXCipher(alg, mode, padding, key, spec, modulo, provider);
	}
	
	
	/**
	 * Main method for this class. Creates a new instance of MaximoPropertyEncryptorStandalone and
	 * prints the encrypted version of the passed string to the screen.
	 * 
	 * @param args hostname, port, dbname, username, password, stringPlain
	 * 
	 * exit codes:
	 * 0 - pass
	 * 1 - MXException error
	 * 2 - ClassNotFoundException error (related to connection)
	 * 3 - SQLException error
	 * 10 - wrong number of parameters
	 */
	public static void main(String[] args) {
		
		// Exactly six arguments are required; any other count exits with code 10 before a
		// connection is attempted.
		if(args.length != 6) {
			System.out.println("Required parameters: hostname port dbname username password stringPlain");
			System.exit(10);
		}
		
		String hostname = args[0];
		String port = args[1];
		String dbname = args[2];
		String username = args[3];
		String password = args[4];
		String stringToEncrypt = args[5];
		
		try {
			MaximoPropertyEncryptorStandalone mpe = new MaximoPropertyEncryptorStandalone(hostname, port, dbname, username, password);
			// Prints the x'..' form, which can be used directly as hexadecimal data in DB2
			// statements.
			String encryptedString = mpe.encryptString(stringToEncrypt);
			
			System.out.println(encryptedString);
		} catch (MXException e) {
			e.printStackTrace();
			System.exit(1);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			System.exit(2);
		} catch (SQLException e) {
			e.printStackTrace();
			System.exit(3);
		}
		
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
		// Example: the bytes {0x0A, -1} become "x'0AFF'". An empty array yields "x''".
		String outputString = "x'";
		for(byte i : encData)
		{
			// Masking with 0xFF maps negative bytes into 0..255 before the hexadecimal conversion.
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
	 * helper method used to get a value for a property from the MAXPROPVALUE table in maximo.
	 * executes the query with the given statement.
	 * 
	 * @param myStatement
	 * @param propertyName
	 * @return the value of the property requested 
	 * @throws SQLException
	 */
	private String getValueForProperty(Statement myStatement, String propertyName) throws SQLException{
        String retString = null;
        ResultSet rs=null;
        // The property name is placed inside single quotes. Only the first row's first column is
        // used.
        rs = myStatement.executeQuery("select PROPVALUE from MAXPROPVALUE where PROPNAME='"+propertyName+"'");
        try {
            rs.next();
            retString = rs.getString(1);
        } finally {
            rs.close();
        }
        return retString;
    }
	
	
	/**
	 * opens a connection to db2 and returns a connection
	 * 
	 * @param hostname
	 * @param port
	 * @param dbname
	 * @param username
	 * @param password
	 * @return the connection to the database
	 * @throws ClassNotFoundException
	 * @throws SQLException
	 */
	private Connection getConnection(String hostname, String port, String dbname, String username, String password) throws ClassNotFoundException, SQLException{
		// Loads the DB2 JCC driver. If it is absent, main exits with code 2.
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		return DriverManager.getConnection("jdbc:db2://"+hostname+":" + port + "/" + dbname,username,password);
	}
	
}
