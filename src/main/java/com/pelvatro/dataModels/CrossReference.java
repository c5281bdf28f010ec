/*
 * Pairs a book name with a references string, both stored as given.
 */
package com.pelvatro.dataModels;

public class CrossReference {

    public String book;
    public String references;

    public CrossReference(String book, String references){
        this.book = book;
        this.references = references;
    }
}
