package io.realm;

/**
 * Accessor pairs for the stored fields of Ecal (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface EcalRealmProxyInterface {
    public String realmGet$detailUrl();
    public void realmSet$detailUrl(String value);
    public String realmGet$festival();
    public void realmSet$festival(String value);
    public String realmGet$goblin();
    public void realmSet$goblin(String value);
    public String realmGet$hedge();
    public void realmSet$hedge(String value);
    public String realmGet$lunar();
    public void realmSet$lunar(String value);
    public String realmGet$propitious();
    public void realmSet$propitious(String value);
    public String realmGet$solarterm();
    public void realmSet$solarterm(String value);
    public String realmGet$suitable();
    public void realmSet$suitable(String value);
    public String realmGet$unsuitable();
    public void realmSet$unsuitable(String value);
    public String realmGet$week();
    public void realmSet$week(String value);
    public String realmGet$western();
    public void realmSet$western(String value);
    public String realmGet$yearSeq();
    public void realmSet$yearSeq(String value);
}
