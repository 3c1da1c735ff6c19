// Stand-in for the host's outside server or library (Serializer): written from the callers in the part folders.
package com.ibm.ws.webservices.engine.encoding;

public class Serializer
{
}
