/*
 * Holds string key constants, each equal to its own name, for user projects and user data fields
 * such as name, company and job title.
 */
package com.test.lakedawn.civilenghelper.projectmanagement;

public class ParseConstants {
    public static final String PARSE_USER_PROJECTS = "PARSE_USER_PROJECTS";
    public static final String PARSE_USER_DATA = "PARSE_USER_DATA";
    public static final String PARSE_USER_DATA_NAME = "PARSE_USER_DATA_NAME";
    public static final String PARSE_USER_DATA_COMPANY = "PARSE_USER_DATA_COMPANY";
    public static final String PARSE_USER_DATA_JOB_TITLE = "PARSE_USER_DATA_JOB_TITLE";
}
