/*
 * Serializable record of one project: its name, manager, key and uid strings, plus its user list
 * and week list, which the constructor creates empty so neither is null on a new object.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;

public class Project implements Serializable {
    public String projectName;
    public String manager;
    public String key;
    public String uid;
    public ProjectUsers projectUsers;
    public Weeks weeks;

    public Project()
    {
        projectUsers = new ProjectUsers();
        weeks = new Weeks();
    }
}
