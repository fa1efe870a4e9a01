/*
 * Declares TaskUtility, a public class with no fields or methods.
 */
package com.SyleNex.tasks;

public class TaskUtility {

}
