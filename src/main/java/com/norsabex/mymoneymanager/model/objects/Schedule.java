/*
 * Holds one scheduled operation as twelve values that the constructor sets once and plain getters
 * return; there are no setters, so a changed schedule has to be built as a new object.
 */
package com.norsabex.mymoneymanager.model.objects;

import java.util.Date;

/**
 * An operation repeated from its start date at its frequency. state is 1 while it is active;
 * modified is the day it was last changed.
 */
public class Schedule {
    private int id;
    private String name;
    private int type;
    /**
     * Boxed Double, so unlike the int fields it can hold null; getValue then returns null, and
     * unboxing that in arithmetic throws.
     */
    private Double value;
    /**
     * Stored as the Date object passed in, not a copy; getStart returns that same object, so a
     * caller that mutates it changes this schedule too. The same holds for modified.
     */
    private Date start;
    private String frequency;
    private int categoryId;
    private int subcategoryId;
    private String details;
    private int accountId;
    private int state;
    private Date modified;

    /**
     * Arguments are positional and several share a type (type, categoryId, subcategoryId,
     * accountId and state are all int), so swapping two of them still compiles and silently stores
     * wrong ids.
     */
    public Schedule(int schId, String schName, int schType, Double schValue, Date schStart, String schFrequency,
            int schCategoryId, int schSubcategoryId, String schDetails, int schAccountId, int schState, Date schModified) {
        this.id = schId;
        this.name = schName;
        this.type = schType;
        this.value = schValue;
        this.start = schStart;
        this.frequency = schFrequency;
        this.categoryId = schCategoryId;
        this.subcategoryId = schSubcategoryId;
        this.details = schDetails;
        this.accountId = schAccountId;
        this.state = schState;
        this.modified = schModified;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Double getValue() {
        return value;
    }

    public Date getStart() {
        return start;
    }

    public String getFrequency() {
        return frequency;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getSubcategoryId() {
        return subcategoryId;
    }

    public String getDetails() {
        return details;
    }

    public int getAccountId() {
        return accountId;
    }

    public int getState() {
        return state;
    }

    public Date getModified() {
        return modified;
    }
}
