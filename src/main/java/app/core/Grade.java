/*
 * Rating levels, each carrying a three-digit code string that getValue returns.
 */
package app.core;

public enum Grade {

    BAD("001"), GENERAL("002"), GOOD("003");

    public String value;

    private Grade(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
