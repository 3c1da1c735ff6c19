// Stand-in for the application server's JSON library (JSONArtifact): a JSON object or array that writes itself as text.
package com.ibm.json.java;

public interface JSONArtifact
{

    java.lang.String serialize() throws java.io.IOException;
}
