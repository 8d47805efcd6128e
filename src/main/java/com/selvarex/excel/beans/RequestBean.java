/*
 * Declares an empty type with no fields or methods.
 */
package com.selvarex.excel.beans;

public class RequestBean {
}
