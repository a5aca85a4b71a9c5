/*
 * Adds a sort letter and a new sort token, whose strings start empty, to a country entry.
 */
package com.telvevo.wmt.ui.Tools;

public class CountrySortModel extends CountryModel {

    public String sortLetters;

    public CountrySortToken sortToken;

    public CountrySortModel (String name, String number, String sortKey) {
        super(name, number, sortKey);
        sortToken = new CountrySortToken();
    }




}
