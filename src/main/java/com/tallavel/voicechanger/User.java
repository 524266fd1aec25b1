/*
 * A greenDAO entity for the table behind UserDao. Name, path, time and size are all kept as text,
 * so callers parse time to an int themselves. The no-argument constructor lets an instance be
 * created empty and filled through the setters.
 */
package com.tallavel.voicechanger;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One saved voice file: name, path, length in seconds and size text. Stored by UserDao.
 */
@Entity
public class User {
    /**
     * A null id on insert lets SQLite assign the next key; that key is what deleteByKey later
     * takes.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String path;
    private String time;
    private String size;

    public User(Long id, String name, String path, String time, String size) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.time = time;
        this.size = size;
    }

    public User() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSize() {
        return this.size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
