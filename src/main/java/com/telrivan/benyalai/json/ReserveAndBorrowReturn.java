package com.telrivan.benyalai.json;

/**
 * My reserve list of one product main (product/get_my_reserve_list): the same shape as Reserve;
 * result is a list.
 */
public class ReserveAndBorrowReturn extends Reserve {
}
