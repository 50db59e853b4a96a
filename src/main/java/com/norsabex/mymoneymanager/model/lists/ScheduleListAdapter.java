/*
 * Declares an empty class with no fields, methods or superclass.
 */
package com.norsabex.mymoneymanager.model.lists;

public class ScheduleListAdapter {
}
