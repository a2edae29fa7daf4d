package com.torlarex.dudu.music.repertory.db.manage;

/**
 * Base of the entities: id is the table's integer key, set by DatabaseManage after an insert.
 * Two entities of the same class are equal when they have the same non-null id.
 */
public class BaseEntity {

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id != null && id.equals(((BaseEntity) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
