package com.ibm.tivoli.srm.screencapturer.webclient.controller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;

import psdi.server.MXServer;
import psdi.util.MXException;

/**
 * The UploadScreenshotHelper class handles situation when an user
 * chooses the file upload option from the screen capturer dialog.
 */
public class UploadScreenshotHelper {

    private long maxFileSize; //in bytes

    private String filePath;

    private String fileName;

    private File file;

    private String uisessionid;

    private static final String DOCLINK_DEFPATH = "mxe.doclink.doctypes.defpath";

    private static final String DOCLINK_FILE_MAXSIZE = "mxe.doclink.maxfilesize";

    private static final long DEFAULT_FILE_MAXSIZE = 10*1024*1024; // 10MB

    private static final byte UISESSIONID_DELIMITER = (byte) 124; // utf8 decoded '|' ascii char

    private static final String MULTIPART_CONTENT = "multipart/form-data;";

    public static void uploadScreenshot(HttpServletRequest request) throws Exception {

        try {
            new UploadScreenshotHelper(request);
        }
        catch (MXException e) {
            e.printStackTrace();
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }

    private UploadScreenshotHelper(HttpServletRequest request) throws Exception {
        setup();
        uploadFile(request);

        DoclinksHelper doclinksHelper = new DoclinksHelper(uisessionid);
        doclinksHelper.save(request, file);
    }

    /**
    * Validate the configuration for MAIMO's document root folder.
    * Set the maximum file size.
    */
    private void setup() throws Exception{
        // read the file upload size limit in Mbytes, 10 Mbytes by default
        MXServer mxServer = MXServer.getMXServer();
        try {
            maxFileSize = Long.parseLong(mxServer.getProperty(DOCLINK_FILE_MAXSIZE));
            maxFileSize = maxFileSize * 1024* 1024;
        }
        catch (NumberFormatException e) {
            maxFileSize = DEFAULT_FILE_MAXSIZE;
        }

        // check whether docuements upload path set
        String doclinkDefpath = mxServer.getProperty(DOCLINK_DEFPATH);
        if (doclinkDefpath == null || doclinkDefpath.trim().equals("")) {
            throw new Exception("Property " + DOCLINK_DEFPATH + " not set.");
        }

        // Append the document type folder to the upload pathname
        filePath = doclinkDefpath + File.separatorChar + DoclinksHelper.DOCTYPE.toUpperCase() + File.separatorChar;

    }

    /**
     * Upload the file
     * @param request
     * @throws Exception
     */
    private void uploadFile(HttpServletRequest request) throws Exception {

        byte[] fileBytes = getFileBytes(request);

        List<Byte> uisessionidBytesList = new ArrayList<Byte> ();
        int off = 0;
        byte b;
        for (byte value : fileBytes) {
            b = value;
            off++;
            if (b == UISESSIONID_DELIMITER) {
                break;
            }
            uisessionidBytesList.add(b);
        }
        byte uisessionidBytes[] = new byte[uisessionidBytesList.size()];
        int i = 0;
        for (Byte b1 : uisessionidBytesList) {
            b = b1;
            uisessionidBytes[i++] = b;
        }

        uisessionid = new String(uisessionidBytes, "UTF8");

        // keep only the last path element so the file stays in the upload folder
        file = new File(filePath, new File(fileName).getName());

        FileOutputStream out = new FileOutputStream(file);
        try {
            int len = fileBytes.length - off;

            out.write(fileBytes, off, len);
        } finally {
            out.close();
        }
    }

   /**
     * Get all bytes from request for the file
     * @param request
     * @return bytes array
     * @throws Exception
     */
    private byte[] getFileBytes(HttpServletRequest request) throws Exception {
        // check input
        String mimeType = request.getContentType();
        if (mimeType == null || !mimeType.toLowerCase().startsWith(MULTIPART_CONTENT)) {
            throw new Exception("The request content type is not " + MULTIPART_CONTENT);
        }

        // the Content-Length header from the client request.
        int contentLength = request.getContentLength();

        // Get the input stream
        ServletInputStream inputStream = request.getInputStream();

        // the filename is read after the third double quote
        int buffer = -1;
        StringBuilder fileNameBuilder = new StringBuilder();
        short doubleQuoteCount = 0;
        while (contentLength >= 0) {
            buffer = inputStream.read();
            contentLength--;
            char c = (char) buffer;

            if (c == '"') {
                doubleQuoteCount++;
                continue;

            }
            if (doubleQuoteCount == 3 ) {
                fileNameBuilder.append(c);
            }

            if (doubleQuoteCount > 3 && c == '|') { // reach the unique session id delimiter
                break;
            }

        }

        fileName = fileNameBuilder.toString();

        // read bytes after where the filename stops
        buffer = inputStream.read();
        List<Byte> bufferList = new ArrayList<Byte> ();

        long sizeCounter = 1;
        while (buffer != -1) {
            bufferList.add((byte) buffer);
            buffer = inputStream.read();
            if (sizeCounter > maxFileSize) {
                throw new Exception("File size has exceeded the limit allowed");
            }
            sizeCounter++;
        }
        byte[] b = new byte[bufferList.size()];
        int j = 0;
        for (Byte byte1 : bufferList) {
            b[j++] = byte1;
        }

        return b;
    }

}
