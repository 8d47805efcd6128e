/*
 * An empty class with no fields, so an instance carries nothing beyond its type.
 */
package com.selvarex.excel.beans;

public class TidalPatUploadEvent {
}
