package com.ibm.tivoli.prism.resourcemonitoring.commandline;

import com.ibm.tivoli.prism.resourcemonitoring.system.RMCommandLineServer;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMPortalServer;
import com.ibm.tivoli.prism.resourcemonitoring.system.RMSystemInformation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Connect implements Runnable {

    /**
     * This program tells the terms of use of ITM Resource Monitoring
     */
    public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
                                                "5724-W78\n" +
                                                "(C) Copyright IBM Corp. 2010\n" +
                                                "All Rights Reserved\n" +
                                                "US Government Users Restricted Rights - Use, duplication or\n " +
                                                "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

    private Socket socket;
    private String propertyFilePath;
    private String RESOURCE_MONITORING_PROPERTY_FILE_NAME = "ResourceMonitoringPropertyFile.xml";
    private String RESOURCE_MONITORING_TACMD_BATCH_FILE_NAME = "ResourceMonitoringTacmd.bat";

    /**
     * Constructor. Assign the connected client socket to the instance property, then call the "run" method
     */
    public Connect(Socket _socket, String _propertyFilePath) {
      propertyFilePath = _propertyFilePath;
      socket = _socket;
      run();
    }

    /**
     * This method read the input stream coming in from the client queue and create a string from the input stream
     * up to (not including) the newline.
     * @param input
     * @return
     */
    private String readClientInput(BufferedInputStream input) {
      String message = "";
      while (true) {
        try {
          int c = input.read();
          if (c == '\n' || c == -1)
            break;
          message += (char)c;
        }
        catch (IOException e) {
          e.printStackTrace();
          break;
        }
      }
      System.out.println("client string: \n" + message);
      return message;
    }

    /**
     * This method writes a OK to let the client know that the message has been received
     * @param output
     */
    private void writeOutput2Client(BufferedOutputStream output) {
        try {
            System.out.println("writing back to client");
            String ok = "ok";
            ok += '\n';
            for(int i=0;i<ok.length();i++) {
                 output.write(ok.charAt(i));
            }
            output.flush();
            System.out.println("done writing ok back to client");
          }
          catch(Exception e){
            e.printStackTrace();
          }
    }

    /**
     * This method saves the given string to a file in the property file directory.
     * @param content
     * @param fileName
     */
    private void saveFile(String content, String fileName) {
        try{
            //create the file in the property file directory
            FileWriter fileWriter = new FileWriter(propertyFilePath + fileName);
            BufferedWriter bufferWriter = new BufferedWriter(fileWriter);
            bufferWriter.write(content);
            bufferWriter.close();
            fileWriter.close();
        }catch (Exception e) {
        	e.printStackTrace();
        }
    }

    /**
     * This method create the tacmd command according to the string input from the client
     * @param text
     * @return
     */
    private String getTacmd(String text) {
    	String tacmd = "";
        String REGEX = "(<TEXT><!.CDATA..*..></TEXT>)";
        String INPUT = text;
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(INPUT);
        if(matcher.find()) {
            String match = matcher.group();
            match = match.replaceAll("((<TEXT><!.CDATA.)|(..></TEXT>))","");
            tacmd = match;
        }
        if(tacmd.startsWith("tacmd createSit")) {
            RMSystemInformation rmSystemInformation = new RMSystemInformation();
            rmSystemInformation.getCommandLineServer();
            String command = toBatchText(tacmd);
            if (command == null) {
                return "";
            }
            return command + " " + RESOURCE_MONITORING_PROPERTY_FILE_NAME;
        }
        if(tacmd.startsWith("tacmd deleteSit")) {
            REGEX = "<SITNAME>.*</SITNAME>";
            pattern = Pattern.compile(REGEX);
            matcher = pattern.matcher(INPUT);
            if(matcher.find()) {
                String situationName = matcher.group();
                situationName = situationName.replaceAll("<SITNAME>|</SITNAME>","");
                situationName = situationName.trim();
                String command = toBatchText(tacmd);
                String name = toBatchText(situationName);
                if (command == null || name == null) {
                    return "";
                }
                return command + " " + name + " -f";
            }
        }
        return "";
    }

    /**
     * Returns the text as it has to appear on a line of the batch file, or null if it contains
     * characters that cmd treats as command separators, redirections or line breaks.
     * @param text
     * @return
     */
    private String toBatchText(String text) {
        if (Pattern.compile("[&|<>^\\r\\n\\x00]").matcher(text).find()) {
            return null;
        }
        return text.replace("%", "%%");
    }

    /**
     * This method execute the tacmd commend according to the tacmd commend and the situation property file strings.
     * @param tacmd
     * @param propertyFileString
     */
    public void executeTacmd(String tacmd, String propertyFileString) {
        Runtime runtime=Runtime.getRuntime();
        try {
            //create the property file
            saveFile(propertyFileString, RESOURCE_MONITORING_PROPERTY_FILE_NAME);

            RMSystemInformation rmSystemInformation = new RMSystemInformation();
            RMPortalServer rmPortalServer = rmSystemInformation.getPortalServer();
            String ip = rmPortalServer.getIp();
            String userName = rmPortalServer.getUserName();
            String password = rmPortalServer.getPassword();

            RMCommandLineServer rmCommandLineServer = rmSystemInformation.getCommandLineServer();
            String propertyFilePath = rmCommandLineServer.getpropertyFilePath();

            //create tacmd batch file
            String resourceMonitoringTacmdBatchFile = "";
            resourceMonitoringTacmdBatchFile  += "cd " + propertyFilePath + "\n";
            resourceMonitoringTacmdBatchFile  += "tacmd login -s " + ip + " -u " + userName + " -p " + password + "\n";
            resourceMonitoringTacmdBatchFile  += tacmd + "\n";
            resourceMonitoringTacmdBatchFile  += "exit" + "\n";

            saveFile(resourceMonitoringTacmdBatchFile, RESOURCE_MONITORING_TACMD_BATCH_FILE_NAME);

            String runtimeExecPropertyFilePath = rmCommandLineServer.getRuntimeExecPropertyFilePath();
            runtime.exec("cmd /c start " + runtimeExecPropertyFilePath + RESOURCE_MONITORING_TACMD_BATCH_FILE_NAME);
        }
        catch(Exception e){
        	e.printStackTrace();
        }
    }

    /**
     * The overridden "run" method for the running thread.
     */
    public void run() {
        try {
            InetAddress inetAddress = this.socket.getInetAddress();
            BufferedInputStream input = new BufferedInputStream(this.socket.getInputStream());
            BufferedOutputStream output = new BufferedOutputStream(this.socket.getOutputStream());
            //prepare the information about where the query is from
            String st_addr = (inetAddress).getHostAddress();
            String st_name = (inetAddress).getHostName();
            System.out.println("a new connection accepted from client : " + st_addr + ":" + st_name);

            String clientInput = readClientInput(input);
            String tacmd = getTacmd(clientInput);
            executeTacmd(tacmd, clientInput);
            writeOutput2Client(output);
        }
        catch (Exception eIO) {
            eIO.printStackTrace();
        }
        finally {
        	try {
        		this.socket.close();
        	} catch (IOException e) {
				e.printStackTrace();
			}
        }
    }

}
