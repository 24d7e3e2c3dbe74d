/*
 * Stand-in for com.google.android.gms.appindexing.Action (App Indexing is in no served
 * play-services version): what the user did with a page, reported to AppIndex.AppIndexApi.
 */
package com.google.android.gms.appindexing;

/**
 * A user action on a page: its type, the page and the action's status.
 */
public final class Action {

    public static final String TYPE_VIEW = "http://schema.org/ViewAction";
    public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

    private final String type;
    private final Thing object;
    private final String actionStatus;

    private Action(Builder builder) {
        this.type = builder.type;
        this.object = builder.object;
        this.actionStatus = builder.actionStatus;
    }

    public String getType() {
        return type;
    }

    public Thing getObject() {
        return object;
    }

    public String getActionStatus() {
        return actionStatus;
    }

    /** Collects an action of the given type. */
    public static final class Builder {
        private final String type;
        private Thing object;
        private String actionStatus;

        public Builder(String type) {
            this.type = type;
        }

        /** Sets the page the action is about. */
        public Builder setObject(Thing object) {
            this.object = object;
            return this;
        }

        public Builder setActionStatus(String actionStatus) {
            this.actionStatus = actionStatus;
            return this;
        }

        public Action build() {
            return new Action(this);
        }
    }
}
