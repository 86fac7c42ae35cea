/*
 * Empty marker supertype shared by Map and Inject.
 */
package com.mob.tools.java8;

public interface Function {


}
