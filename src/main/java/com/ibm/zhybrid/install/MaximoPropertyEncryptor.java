package com.ibm.zhybrid.install;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import psdi.util.MXCipher;
import psdi.util.MXCipherX;
import psdi.util.MXException;

/**
 * This class should be used to encrypt a string using the same encryption used by IBM Maximo, reading the
 * crypto settings from the Maximo database.
 * 
 * To use this class, compile and run it, supplying the following parameters as inputs:
 * 
 * 0: host name for Maximo database
 * 1: Port for Maximo DB2 database - for example: 60007
 * 2: DB2 userid for Maximo schema - for example: db2admin
 * 3: DB2 password for Maximo schema
 * 4: The schema name under which the properties are defined - for example: MAXUSER1
 * 5: The DB2 database name for this Maximo instance
 * 6: The string that needs to be encrypted - for example: ZHYBRIDADMIN
 */
public class MaximoPropertyEncryptor {
	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
          "5724-W78\n" +
          "(C) Copyright IBM Corp. 2010\n" +
          "All Rights Reserved\n" +
          "US Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	/**
	 * Static so getValueForProperty can read the schema set in main; encryptString called without
	 * main leaves it null and queries "null.MAXPROPVALUE".
	 */
	private static String schemaName = null;
	
	public static void main(String[] args) {
		// Verify the proper number of parameters were specified
		if (args.length != 7) {
			System.out.println("Required parameters: hostname port username password schemaname dbname stringPlain");
			System.exit(10);
		}
		
		// Parse the input parameters into corresponding strings
		String hostname = args[0];
		String port = args[1];
		String username = args[2];
		String password = args[3];
		schemaName = args[4];
		String dbname = args[5];
		String stringPlain = args[6];
		
		// Create an instance of the class and call the method that encrypts the input string
		try {
			MaximoPropertyEncryptor maximoPropertyEncryptor = new MaximoPropertyEncryptor();
			String encryptedString = maximoPropertyEncryptor.encryptString(hostname, port, username, password, dbname, stringPlain);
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
	 * Takes a string in plain text, and returns it encrypted
	 */
	public String encryptString(String hostname, String port, String username, String password, String dbname, String stringPlain)
	  throws MXException, ClassNotFoundException, SQLException {
		String enc = null;
	 
		// Create connection to the database and a statement for reading the properties
		Connection con = getConnection(hostname, port, dbname, username, password);
		String str_crypto_algorithm, str_crypto_mode, str_crypto_padding, str_crypto_key, str_crypto_spec, str_crypto_modulus, str_crypto_provider;
		try {
			Statement stmt = con.createStatement();

	        // Get crypto property values from the database
	        str_crypto_algorithm = getValueForProperty(stmt, "mxe.security.crypto.algorithm"); 
	        str_crypto_mode      = getValueForProperty(stmt, "mxe.security.crypto.mode");
	        str_crypto_padding   = getValueForProperty(stmt, "mxe.security.crypto.padding");
	        str_crypto_key       = getValueForProperty(stmt, "mxe.security.crypto.key");
	        str_crypto_spec      = getValueForProperty(stmt, "mxe.security.crypto.spec");
	        str_crypto_modulus   = getValueForProperty(stmt, "mxe.security.crypto.modulus");
	        str_crypto_provider  = getValueForProperty(stmt, "mxe.security.provider");       
		} finally {
			con.close();
		}

        // Now encode the string and return it back
        // All seven crypto properties come from the database, so the output matches values
        // encrypted with this instance's own settings.
        MXCipherX cipher = (MXCipherX) new MXCipher(str_crypto_algorithm, str_crypto_mode, str_crypto_padding, str_crypto_key,  str_crypto_spec, str_crypto_modulus, str_crypto_provider);
        byte anbyte[] = cipher.encData(stringPlain);
        
        // First convert byte array value to hex string
        enc = "x'";
        String s2;
        for(byte byte1: anbyte){
        	// Masking with 0xff turns a negative byte into 0..255 before conversion; without it a
        	// byte such as -1 would print as FFFFFFFF instead of FF.
        	s2 = Integer.toHexString(byte1 & 0xff).toUpperCase();
        	// Pads single-digit values so every byte is exactly two hex characters, e.g. 10
        	// becomes "0A" rather than "A".
        	if(s2.length()<2) s2 = "0" + s2; 
        	enc = enc + s2;
        }
        enc = enc + "'";
		return enc;
	}
	
	/**
	 * For the specified property name, get the value from the database
	 */
	private String getValueForProperty(Statement stmt, String propName) throws SQLException {
		String propValue = null;
	    ResultSet rs = null;
	    
	    // Select the value from the database for the specified property name
	    rs = stmt.executeQuery("select PROPVALUE from " + schemaName + ".MAXPROPVALUE where PROPNAME='" + propName + "'");
	    // If the property row is absent, next() returns false and getString throws SQLException,
	    // which main reports with exit code 3.
	    rs.next(); // Assumes that the property exists in the table
	    propValue = rs.getString(1);
		return propValue;  
	}

	/**
	 * Specify a connect string that identifies where the db2 (Maximo) database resides
	 */
	private Connection getConnection(String hostname, String port, String dbName, String username, String password)
			          throws ClassNotFoundException, SQLException {
		// Loads the DB2 JCC driver, so it must be on the classpath or ClassNotFoundException
		// follows.
		Class.forName("com.ibm.db2.jcc.DB2Driver");
		return DriverManager.getConnection("jdbc:db2://"+hostname+":"+port+"/"+dbName, username, password);
	}
}
