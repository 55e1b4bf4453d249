package com.cyrabex.gissurvey;

/**
 * A Class to trigger android Data Binding
 */

public class DataBindingTriggerClass {
}
