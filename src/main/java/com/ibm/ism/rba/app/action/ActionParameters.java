/*
 * Runtime-retained annotation for constructors, methods and types that carries one required Source
 * string, which reflection can read.
 */
package com.ibm.ism.rba.app.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface ActionParameters {

	String Source();
}
