/*
 * Plain data holder for a country's name, number, sort key and drawable.
 */
package com.telvevo.wmt.ui.Tools;

import android.graphics.drawable.Drawable;

public class CountryModel {

    public String countryName;

    public String countryNumber;

    public String simpleCountryNumber;

    public String countrySortKey;

    public Drawable contactPhoto;

    public CountryModel(String name, String number, String sortKey) {
        countryName = name;
        countryNumber = number;
        countrySortKey = sortKey;
        // Hyphens and whitespace are stripped, so "+1 234-5" becomes "+12345". The field stays
        // null when number is null.
        if (number != null)
            simpleCountryNumber = number.replaceAll("\\-|\\s", "");
    }
}
