package com.ibm.tivoli.prism.resourcemonitoring.commandline;

import com.ibm.tivoli.prism.resourcemonitoring.system.RMCommandLineServer;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMSystemInformation;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * This is a simple socket server. It accepts incoming requests from the client and handles each one in turn.
 * The port is taken from the command line server configuration.
 */

public class Server {

    /**
     * This main method starts the Resource Monitoring server, declare and initiate the initiating socket, the
     * incoming socket and the loop.
     * @param args
     * @throws Exception
     */

    public static void main (String args[]) throws Exception {

        //take information from the configuration file
        RMSystemInformation rmSystemInformation = new RMSystemInformation();
        RMCommandLineServer rmCommandLineServer = rmSystemInformation.getCommandLineServer();
        int port = new Integer(rmCommandLineServer.getPort());
        String propertyFilePath = rmCommandLineServer.getpropertyFilePath();

        //declare and initiate the initiating socket
        ServerSocket serverSocket = new ServerSocket(port);

        //the loop to keep server up, each accepted connection is handled by a Connect object.
		while (true) {
        	//handel incoming connections
		    Socket socket = serverSocket.accept();
            System.out.println("After accept");
            new Connect(socket, propertyFilePath);
        }
    }

}
