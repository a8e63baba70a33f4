/*
 * Mutable holder of three public strings; nothing here sets or checks them.
 */
package com.lorbedex.ios11.control.center.main.model;

public final class StringTriple {

    public String first;
    public String second;
    public String third;

}
