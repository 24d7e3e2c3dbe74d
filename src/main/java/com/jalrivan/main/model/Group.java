/*
 * Realm-mappable pair of identifier and name, plus a static source of sample groups that does not
 * touch the database.
 */
package com.jalrivan.main.model;

import io.realm.RealmObject;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.List;

@RealmClass
public class Group extends RealmObject {

    private String identifier;
    public String getIdentifier() {
        return identifier;
    }

    private String name;
    public String getName() { return name; }

    public Group(){
    }

    public Group(String identifier, String name){
        this.identifier = identifier;
        this.name = name;
    }


    /**
     * Builds a new list of four unmanaged Group objects on every call, with identifiers "1" to
     * "4", so changes to one returned list are not seen by later calls.
     */
    public static List<Group> getGroups(){


        List<Group> data = new ArrayList<Group>();

        data.add(new Group("1","群組1"));
        data.add(new Group("2","群組2"));
        data.add(new Group("3","群組3"));
        data.add(new Group("4","群組4"));

        return data;
    }
}
