/*
 * Holds one subcontractor's name, email, colour and two action counters, with plain getters and
 * setters that store values unchecked.
 */
package com.test.lakedawn.civilenghelper;

import java.io.Serializable;

/**
 * Serializable with no explicit serialVersionUID, so adding or changing fields changes the
 * computed stream id and older serialized objects no longer read back.
 */
public class SubContractor implements Serializable {
    private String _name;
    private String _email;
    private int _color;
    private int _actions; // how many actions worked on
    private int _actionsOnTime; // how many in time
    private String _id;

    public String getName() {
        return _name;
    }

    public String getMail() {
        return _email;
    }

    public int getColor() {
        return _color;
    }

    public int getActions() {
        return _actions;
    }

    public int getActionsOnTime() {
        return _actionsOnTime;
    }

    public void setName(String Name) {
        this._name = Name;
    }

    public void setMail(String Mail) {
        this._email = Mail;
    }

    public void setColor(int Color) {
        this._color = Color;
    }

    public void setActions(int Actions) {
        this._actions = Actions;
    }

    public void setActionsOnTime(int ActionsOnTime) {
        this._actionsOnTime = ActionsOnTime;
    }
}
