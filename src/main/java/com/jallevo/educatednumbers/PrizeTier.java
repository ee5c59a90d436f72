/*
 * One prize tier: its label and the main and bonus numbers a ticket must match.
 */
package com.jallevo.educatednumbers;

public class PrizeTier {
    public String label;
    public int matchedNumbers;
    public int matchedBonus;
}
