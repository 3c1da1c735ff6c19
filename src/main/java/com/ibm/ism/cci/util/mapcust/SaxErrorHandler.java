/*
 * Acts as a SAX ErrorHandler that logs each reported problem with its message, system id and line
 * number, then rethrows the same exception. Warnings, errors and fatal errors all end the parse
 * this way.
 */
package com.ibm.ism.cci.util.mapcust;

import com.ibm.ism.cci.util.logging.PmCciLogHelper;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Logs parse problems and rethrows them.
 */
public class SaxErrorHandler implements ErrorHandler {
    private static final Class CLASS = SaxErrorHandler.class;

    // Errors are logged and rethrown, stopping the parse.
    public void error(SAXParseException e) throws SAXException {
        String METHOD = "error";
        PmCciLogHelper.errorNote(CLASS, METHOD, "Caught exception " + e.getMessage());
        // The second note gives the location as systemId:lineNumber, for example rules.xml:12.
        PmCciLogHelper.errorNote(CLASS, METHOD, "  " + e.getSystemId() + ":" + e.getLineNumber());
    
        throw(e);
    }

    /**
     * Fatal errors take the same log-then-rethrow path and are logged at error level.
     */
    public void fatalError(SAXParseException e) throws SAXException {
        String METHOD = "fatalError";        
        PmCciLogHelper.errorNote(CLASS, METHOD, "Caught fatal exception " + e.getMessage());
        PmCciLogHelper.errorNote(CLASS, METHOD, "  " + e.getSystemId() + ":" + e.getLineNumber());
        throw(e);
    }

    // Warnings are logged and also rethrown.
    public void warning(SAXParseException e) throws SAXException {
        String METHOD = "warning";
        // Logged at warn level only, but the throw below still stops the parse, so a schema
        // warning fails validation just like an error.
        PmCciLogHelper.warnNote(CLASS, METHOD, "Caught warning exception " + e.getMessage());
        PmCciLogHelper.warnNote(CLASS, METHOD, "  " + e.getSystemId() + ":" + e.getLineNumber());
        throw(e);
    }
}
