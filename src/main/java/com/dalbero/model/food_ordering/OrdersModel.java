package com.dalbero.model.food_ordering;

/**
 * Element type of the cart menu card's order list. The cart binds orders from OrderRows, so no
 * member of this type is read.
 */
public class OrdersModel {
}
