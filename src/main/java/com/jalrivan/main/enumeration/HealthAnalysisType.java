/*
 * Distinct int codes, 101 to 104, that tell steps, calorie, sleep and distance analyses apart.
 */
package com.jalrivan.main.enumeration;

public class HealthAnalysisType {
    public static final int HEALTHY_ANALYSIS_STEPS  = 101;
    public static final int HEALTHY_ANALYSIS_CALORIE = 102;
    public static final int HEALTHY_ANALYSIS_SLEEP = 103;
    public static final int HEALTHY_ANALYSIS_DISTANCE = 104;

}
