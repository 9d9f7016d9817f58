/*
 * Turns a zero-based position into a one-based label, so position 0 gives "Page 1".
 */
package com.test.lakedawn.civilenghelper;

public class getPageTitle {
    public CharSequence getPageTitle(int position) {
        return "Page " + (position+1);
    }
}
