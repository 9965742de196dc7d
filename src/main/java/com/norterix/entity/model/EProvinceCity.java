/*
 * Describes one entry of the address picker: its level, id, name and a position index.
 */
package com.norterix.entity.model;

/** A province, city or district entry of the exchange address picker. */
public class EProvinceCity {

    private String Grade;
    private String Id;
    private String Name;
    /**
     * Position is a primitive int, so it reads 0 until set, and that cannot be told apart from a
     * real first position.
     */
    private int Position;

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getPosition() {
        return Position;
    }

    public void setPosition(int position) {
        Position = position;
    }
}
