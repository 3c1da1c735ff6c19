package com.ibm.ism.pmzhb.app.generated.interfaces;

// The `interface ClassificationAttribute` as defined here has no real meaning for the
// system: it is just an empty marker interface to be implemented by other ClassificationAttribute
// types to make the type system resolve them in a more narrow way.
public interface ClassificationAttribute {
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
}
