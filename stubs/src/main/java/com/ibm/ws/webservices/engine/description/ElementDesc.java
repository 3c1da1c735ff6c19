// Stand-in for the host's outside server or library (ElementDesc): written from the callers in the part folders.
package com.ibm.ws.webservices.engine.description;

public class ElementDesc
{
}
