/*
 * Integer tags for speed, rotation and mileage, numbered 0 to 2.
 */
package com.dalrario.obd;

public class OBDValue {
    public final static int TYPE_SPEED = 0;
    public final static int TYPE_ROTATE = 1;
    public final static int TYPE_MILEAGE = 2;
}
