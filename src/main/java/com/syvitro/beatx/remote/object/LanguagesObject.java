package com.syvitro.beatx.remote.object;

/**
 * A language of the picker: its code (values) and the name shown (title).
 */
public class LanguagesObject {
    private String values;
    private String title;

    public LanguagesObject(String values, String title) {
        this.values = values;
        this.title = title;
    }

    /**
     * A new object with the same code and name.
     */
    public LanguagesObject clean() {
        return new LanguagesObject(values, title);
    }

    public String getTitle() {
        return title;
    }

    public String getValues() {
        return values;
    }
}
