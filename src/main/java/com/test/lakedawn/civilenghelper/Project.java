/*
 * Declares an empty class with no fields or methods.
 */
package com.test.lakedawn.civilenghelper;

public class Project {
}
