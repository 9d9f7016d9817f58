/*
 * Plain ArrayList of Project objects with no behavior of its own.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.util.ArrayList;

public class Projects extends ArrayList<Project>{
    public Projects()
    {
        super();
    }
}
