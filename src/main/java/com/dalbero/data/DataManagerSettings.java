/*
 * Holds the process-wide data interaction mode as a static int, which DataManager.getAllTables
 * reads. Until it is set the value is 0, which matches none of the four constants.
 */
package com.dalbero.data;

public class DataManagerSettings {

    public static final int LOCAL_ONLY = 1;
    public static final int API_ONLY = 2;
    public static final int API_FIRST = 3;
    public static final int LOCAL_FIRST = 4;

    private static int DATA_INTERACTION_TYPE;

    public static void setDataInteractionType(int dataInteractionType) {

        DATA_INTERACTION_TYPE = dataInteractionType;
    }

    public static int getDataInteractionType() {

        return DATA_INTERACTION_TYPE;
    }
}
