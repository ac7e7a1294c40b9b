/*
 * Carries the three texts for DetailAdapter. They are set once in the constructor and have no
 * setters, and super(5) fixes the view type the adapter switches on.
 */
package com.telrivan.benyalai.model;

/**
 * Detail-screen row with the title, author and description text (type 5).
 */
public class DetailItem extends BaseElibraryItem {
    private String title;
    private String author;
    private String description;

    public DetailItem(String title, String author, String description) {
        super(5);
        this.title = title;
        this.author = author;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }
}
