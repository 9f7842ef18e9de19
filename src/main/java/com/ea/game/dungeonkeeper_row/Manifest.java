package com.ea.game.dungeonkeeper_row;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with this application's package name.
         */
        public static final String C2D_MESSAGE="com.ea.game.dungeonkeeper_row.permission.C2D_MESSAGE";
    }
}
