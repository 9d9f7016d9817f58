/*
 * Plain ArrayList of ProjectUser, used as a Project's user list.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.util.ArrayList;

public class ProjectUsers extends ArrayList<ProjectUser>{
    public ProjectUsers()
    {
        super();
    }
}
