/*
 * Subclass of XmlImport that adds no import logic. It only passes a JDBC Connection to the parent
 * constructor, so its import behaviour is that of XmlImport.
 */
package com.ibm.ism.pmtsamcfg;

import com.ibm.tivoli.tpm.xmlio.XmlImport;

import java.sql.Connection;

/**
 * XML import helper.
 */
public class XmlImportHelperSimple extends XmlImport {

    static final String IBM_COPYRIGHT =
        "Licensed Materials - Property of Example Corp.\n5724-W78\n(C) Copyright Example Corp. 2010\nAll Rights Reserved\nUS Government Users Restricted Rights - Use, duplication or\n disclosure restricted by GSA ADP Schedule Contract with Example Corp.";

    /** class for log4j logging. */
    private static final Class CLASS = XmlImportHelperSimple.class;
    private static final String LOGGER = "maximo.application.pmzhb";

    public boolean unsafe = true;

    public XmlImportHelperSimple(Connection conn)
    {
        // The connection goes straight to XmlImport; this class keeps no reference of its own.
        super(conn);
    }

}
