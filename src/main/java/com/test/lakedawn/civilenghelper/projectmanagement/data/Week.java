/*
 * One week of area schedules, keyed by a year, month and day that are set to the current date when
 * the object is built, with _isDateSet starting as false. The areas list starts empty.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Week implements Serializable {
    public int _year;
    public int _month;
    public int _day;
    public Boolean _isDateSet;
    public ArrayList<AreaWorkSchedule> areas;

    public Week()
    {
        Calendar cal = Calendar.getInstance();

        _year = cal.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so a week created in March stores 2.
        _month = cal.get(Calendar.MONTH);
        _day = cal.get(Calendar.DAY_OF_MONTH);
        _isDateSet = false;

        areas = new ArrayList<AreaWorkSchedule>();
    }

}
