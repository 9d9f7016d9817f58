/*
 * Serializable ArrayList of Week, used as a Project's list of weeks.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Weeks extends ArrayList<Week> implements Serializable{
}
