package com.telrivan.benyalai.json;

import retrofit2.Response;

/**
 * Groups the three raw responses of the borrowing / returned lists (book, e-book, e-magazine) so
 * they travel as one value.
 */
public class ReserveAndBorrow_Return {
    /**
     * Stored as given: nothing is checked for null, so a reader handles any of the three being
     * absent.
     */
    public ReserveAndBorrow_Return(Response<Object> response_Book, Response<Object> response_Ebook, Response<Object> response_Emagazine) {
        this.response_Book = response_Book;
        this.response_Ebook = response_Ebook;
        this.response_Emagazine = response_Emagazine;
    }

    /**
     * The fields are public and not final, so any holder can replace a response after
     * construction.
     */
    public Response<Object> response_Book;
    public Response<Object> response_Ebook;
    public Response<Object> response_Emagazine;

}
