/*
 * Serializable name and email pair; a new instance holds the literal placeholders "name" and
 * "email" instead of null.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;

public class ProjectUser implements Serializable {
    public String name;
    public String email;

    public ProjectUser()
    {
        name = "name";
        email = "email";
    }
}
