/*
 * Carries three strings, an id, a condition and an up_or_down value, all set together by the
 * constructor and changeable by setters; toString prints all three quoted, and a null shows as
 * null.
 */
package com.zentafen.tqlm.event;

public class FourEventBean {
    private String id;
    private String condition;
    private String up_or_down;

    /**
     * Stores the arguments as given, with no null or range checks.
     */
    public FourEventBean(String id, String condition, String up_or_down) {
        this.id = id;
        this.condition = condition;
        this.up_or_down = up_or_down;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getUp_or_down() {
        return up_or_down;
    }

    public void setUp_or_down(String up_or_down) {
        this.up_or_down = up_or_down;
    }

    @Override
    public String toString() {
        return "FourEventBean{" +
                "id='" + id + '\'' +
                ", condition='" + condition + '\'' +
                ", up_or_down='" + up_or_down + '\'' +
                '}';
    }
}
