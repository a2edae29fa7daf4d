package com.torlarex.dudu.music.repertory.db.manage;

/**
 * What DatabaseManage.init needs: the entity classes (one table each), the database name and
 * its schema version.
 */
public interface DatabaseInfo {

    Class<?>[] getBeanClass();

    String getDbPath();

    int getDbVersion();
}
