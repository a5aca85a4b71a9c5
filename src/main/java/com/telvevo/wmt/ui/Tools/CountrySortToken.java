/*
 * Holds two spellings and a name, all set to empty strings at construction.
 */
package com.telvevo.wmt.ui.Tools;

public class CountrySortToken {

    public String simpleSpell;

    public String wholeSpell;

    public String chName;

    public CountrySortToken() {
        simpleSpell = "";
        wholeSpell = "";
        chName = "";
    }
}
