/*
 * Stand-in for the device ROM's root shell service (android.app.RootSuManager, got through
 * getSystemService("RootSu_SERVICE") on the in-car terminal). There is no such service here:
 * getSystemService returns null and FileUtil.execCommand then runs nothing.
 */
package android.app;

public class RootSuManager {
}
