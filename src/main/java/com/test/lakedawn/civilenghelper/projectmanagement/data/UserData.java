/*
 * Serializable holder for a user's email, name, job title and company; every field starts as null.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;

public class UserData implements Serializable {
    public String email;
    public String name;
    public String jobTitle;
    public String company;
}
