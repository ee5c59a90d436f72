/*
 * Extended statistics handed on with imported data; no caller fills them yet.
 */
package com.jallevo.educatednumbers;

public class ExtendedStats {
}
