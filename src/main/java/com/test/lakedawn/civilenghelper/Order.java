/*
 * Holds one order: its bar and grid lists, an order number and a date. The date defaults to today
 * on construction, but getDate returns an empty string until setDate marks it as set.
 */
package com.test.lakedawn.civilenghelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;

public class Order implements Serializable {
    public ArrayList<Bar> _bars;
    public ArrayList<Grid> _grids;
    public String _orderNo;
    public int _year, _month, _day;
    public boolean _isDateSet;

    public Order(){
        _bars=new ArrayList<>();
        _grids =new ArrayList<>();
        _orderNo="";
        Calendar cal = Calendar.getInstance();
        _year = cal.get(Calendar.YEAR);
        _month = cal.get(Calendar.MONTH);
        _day = cal.get(Calendar.DAY_OF_MONTH);
        _isDateSet=false;
    }

    public String getDate(){
        // Printed as day-month-year with no padding; the stored month is 0-based, the shown one is not.
        if(_isDateSet) return ""+_day+"-"+(_month+1)+"-"+_year;
        else return "";
    }

    /**
     * The parameters shadow the fields, hence this.; the month is stored as given, so it must be
     * 0-based to match getDate.
     */
    public void setDate(int _year, int _month, int _day) {
        this._day = _day;
        this._month = _month;
        this._year = _year;
        _isDateSet=true;
    }

    /**
     * Returns the live list, so changes made by callers change the order itself.
     */
    public ArrayList<Bar> getBars() {
        return _bars;
    }

    public ArrayList<Grid> getGrids() {
        return _grids;
    }

    public void setBars(ArrayList<Bar> _bars) {
        this._bars = _bars;
    }

    public void setGrids(ArrayList<Grid> _grids) {
        this._grids = _grids;
    }

    public String getOrderNo() {
        // The concatenation turns a null _orderNo into "null".
        return _orderNo+"";
    }
}
