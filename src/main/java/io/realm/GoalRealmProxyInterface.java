/*
 * Declares paired int accessors for five goal fields. Each realmGet$ method has a realmSet$ twin
 * of the same type, so every field is read and written through a matching pair.
 */
package io.realm;

public interface GoalRealmProxyInterface {
    public int realmGet$cal();
    public void realmSet$cal(int value);
    public int realmGet$zenTime();
    public void realmSet$zenTime(int value);
    public int realmGet$disance();
    public void realmSet$disance(int value);
    public int realmGet$steps();
    public void realmSet$steps(int value);
    public int realmGet$rotations();
    public void realmSet$rotations(int value);
}
