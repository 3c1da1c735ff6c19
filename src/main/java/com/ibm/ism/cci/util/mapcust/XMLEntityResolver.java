package com.ibm.ism.cci.util.mapcust;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Simply returns the XSD.
 *
 */
public class XMLEntityResolver implements EntityResolver {
 
    private static final Class CLASS = XMLEntityResolver.class;
    private String schemaName = "";
    
    public XMLEntityResolver(String in) {
        schemaName = in;
    }
    
    /** When the system id names our schema, load it from the classpath root;
     *  otherwise leave resolution to the parser.
     */
    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {        
        // Matches on the end of the system id so any path or URL ending in the schema name loads
        // the classpath copy. An empty schemaName matches every non-null id.
        if (systemId != null && systemId.endsWith(schemaName)) {
            InputStream stream = getClass().getResourceAsStream("/" + schemaName);
            // If the resource is missing, the stream is null and the parser fails when it reads
            // the InputSource.
            return new InputSource(stream);
        }
        // Returning null makes the parser open the system id itself.
        return null;
    }
}
