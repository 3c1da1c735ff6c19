/*
 * Sends one newline-terminated text message to the command line server whose address and port come
 * from RMSystemInformation, then waits for a short reply line. The constructor loads the server
 * settings that send reads, so a Client must be constructed before sending. send returns normally
 * only when the reply equals "ok" ignoring case; any other reply or I/O failure surfaces as an
 * IOException, and an opened socket is closed in every case.
 */
package com.ibm.tivoli.prism.resourcemonitoring.commandline;

import com.ibm.tivoli.prism.resourcemonitoring.system.RMCommandLineServer;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMSystemInformation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class Client {

	    /**
	     * This program tells the terms of use of ITM Resource Monitoring
	     */
	    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
	                                                "5724-W78\n" +
	                                                "(C) Copyright IBM Corp. 2010\n" +
	                                                "All Rights Reserved\n" +
	                                                "US Government Users Restricted Rights - Use, duplication or\n " +
	                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	    private RMCommandLineServer rmCommandLineServer;

		/**
		 * Constructor of Client object. Reads the command line server settings.
		 */
		public Client(){
			RMSystemInformation rmSystemInformation = new RMSystemInformation();
		    rmCommandLineServer = rmSystemInformation.getCommandLineServer();
		}

		public void send(String message) throws IOException{
			// The server reads up to this newline, so without it the server keeps reading until
			// the stream ends.
			message = message + '\n';
			Socket socket = null;
			try {
				InetAddress inetAddress = InetAddress.getByName(rmCommandLineServer.getIp());
				// connect to the sever
				socket = new Socket(inetAddress, new Integer(rmCommandLineServer.getPort()).intValue());
				BufferedOutputStream output = new BufferedOutputStream(socket.getOutputStream());
				// send the string to the server.
				for(int i=0;i<message.length();i++) {
			           // write(int) sends only the low eight bits of each char, so characters
			           // outside that range do not arrive intact.
			           output.write(message.charAt(i));
			      }
				// Flush before reading, otherwise the buffered message may stay unsent while both
				// sides wait.
				output.flush();

		        BufferedInputStream input  = new BufferedInputStream( socket.getInputStream());
		        int i=0;
		        int maxNumOfRetries = 5;
		        String sRet = "";
		        // read the reply up to the newline, at most maxNumOfRetries + 1 characters
		        while (true) {
		            int c = input.read();
		            if (c == '\n')
		            	break;
		            sRet += (char)c;
		            // i counts stored characters and the loop stops after the sixth, so a longer
		            // reply is cut short and fails the "ok" test. Example: the reply "ok\n" stops
		            // at the newline with sRet equal to "ok".
		            if(++i > maxNumOfRetries)
		            	break;
		        }
		        if (sRet.equalsIgnoreCase("ok")) {
		          return;
		        }
		        throw new IOException("Unexpected reply from command line server: " + sRet);
			}
			catch (UnknownHostException e) {
			  throw e;
			}
			catch (IOException e) {
			  e.printStackTrace();
			  throw e;
			}
			finally {
			  if (socket != null) {
			    socket.close();
			  }
			}
		}

		/**
		 * main: Main method of Client class.
		 * @param args
		 */
		public static void main(String args[]) {
			// Sends a fixed test message to the configured server and prints any failure.
			Client c = new Client();
				try {
						c.send("Cats as fast as lighting");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
}
