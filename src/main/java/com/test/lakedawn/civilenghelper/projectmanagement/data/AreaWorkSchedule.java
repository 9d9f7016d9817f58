/*
 * Holds one named area's weekly entries as two parallel seven-slot string arrays, one for day
 * entries and one for statuses, matched by index. Instances are kept in a Week's areas list and
 * are Serializable along with it.
 */
package com.test.lakedawn.civilenghelper.projectmanagement.data;

import java.io.Serializable;

public class AreaWorkSchedule implements Serializable{

    String _area;

    /**
     * Has the same length as day, so index i of status belongs to index i of day.
     */
    String[] status = new String[7];

    String[] day = new String[7];

    /* Area Name Functions (Get, Set) */
    public String getAreaName() { return this._area; }
    public void setAreaName(String _area) { this._area = _area; }

    /* Get Days of the Week */
    public String get_firstDay() { return this.day[0]; }
    public String get_secondDay() { return this.day[1]; }
    public String get_thirdDay() { return this.day[2]; }
    public String get_fourthDay() { return this.day[3]; }
    public String get_fifthDay() { return this.day[4]; }
    public String get_sixthDay() { return this.day[5]; }

    /**
     * Returns the live array rather than a copy, so a caller writing into it changes this
     * schedule.
     */
    public String[] getDay() { return this.day; }
    public String[] getStatus() { return this.status; }

    /* SETS */
    public void setDay(String[] day) { this.day = day; }
    public void setStatus(String[] status) { this.status = status; }

    /* Set Days of the Week */
    public void set_firstDay(String firstDay) { this.day[0] = firstDay; }
    public void set_secondDay(String secondDay) { this.day[1] = secondDay; }
    public void set_thirdDay(String thirdDay) { this.day[2] = thirdDay; }
    public void set_fourthDay(String fourthDay) { this.day[3] = fourthDay; }
    public void set_fifthDay(String fifthDay) { this.day[4] = fifthDay; }
    public void set_sixthDay(String sixthDay) { this.day[5] = sixthDay; }

    // Names the area and resets its days and statuses to empty entries
    public void setNewArea(String area) {
        this._area = area;
        // One fresh array replaces both old arrays, so data from a previous area does not carry
        // over.
        String[] value = new String[7];
        value[0] = "";
        value[1] = "";
        value[2] = "";
        value[3] = "";
        value[4] = "";
        value[5] = "";

        this.setDay(value);
        // The clone gives status its own array; without it, day and status would share one array
        // and every status write would overwrite a day entry.
        this.setStatus(value.clone());
    }
}
