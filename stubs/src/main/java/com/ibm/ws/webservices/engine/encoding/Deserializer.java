// Stand-in for the host's outside server or library (Deserializer): written from the callers in the program.
package com.ibm.ws.webservices.engine.encoding;

/** Reads a Java value from XML for the web services engine. */
public interface Deserializer
{
}
