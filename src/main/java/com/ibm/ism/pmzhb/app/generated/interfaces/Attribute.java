package com.ibm.ism.pmzhb.app.generated.interfaces;

// The `interface Attribute` as defined here has no real meaning for the
// system: it is just an empty marker interface to be implemented by other attribute
// types to make the type system resolve them in a more narrow way
// when used in the context of a `<ATT extends Attribute>` constraint.
public interface Attribute {
	static final String IBM_COPYRIGHT = "@JAVA_SHORT_COPYRIGHT@";
}
